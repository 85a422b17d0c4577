/*
 * Checks that ModControlArrayList raises its modification flag on every mutating call and leaves
 * it down on reads, both through the list and through sublists. check builds a fresh four-element
 * list for each view, lowers the flag, runs one call on the view, then compares the flag with the
 * expected result. detectModifications both reports the flag and clears it, so it is read once
 * before each call and twice after it.
 */
package team.luxinfine.thaumcraft;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ModControlArrayListTest {
    /**
     * The three views are the whole list, a sublist over all four elements, and a sublist of that
     * sublist holding "b" and "c", so each call also goes through one and two levels of sublist.
     */
    private static final List<Function<ModControlArrayList<String>, List<String>>> VIEWS =
            List.of(list -> list, list -> list.subList(0, 4), list -> list.subList(0, 4).subList(1, 3));

    private static void check(boolean modifies, Consumer<List<String>> call) {
        for (var view : VIEWS) {
            var list = new ModControlArrayList<String>();
            list.addAll(List.of("a", "b", "c", "d"));
            // The addAll raised the flag; this read confirms it and lowers it, so the later read
            // sees only the call under test.
            assertTrue(list.detectModifications());
            List<String> target = view.apply(list);
            call.accept(target);
            assertEquals(modifies, list.detectModifications(), target.toString());
            // A second read must be false, which shows that the first read cleared the flag.
            assertFalse(list.detectModifications());
        }
    }

    @Test
    void everyMutatingPathSetsTheFlag() {
        // Calls that change nothing count too.
        List<Consumer<List<String>>> calls = List.of(l -> l.set(0, "x"), l -> l.add("e"), l -> l.add(0, "e"),
                l -> l.remove(0), l -> l.remove("absent"), List::clear, l -> l.addAll(List.of()), l -> l.addAll(0, List.of("e")),
                l -> l.removeAll(List.of("b")), l -> l.retainAll(List.of("b")), l -> l.replaceAll(String::toUpperCase),
                l -> l.removeIf(s -> false), l -> l.sort(null), l -> { var it = l.iterator(); it.next(); it.remove(); },
                l -> l.listIterator().add("e"), l -> { var it = l.listIterator(1); it.previous(); it.set("x"); },
                l -> assertThrows(IllegalStateException.class, () -> l.iterator().remove()),
                l -> { if (l instanceof ModControlArrayList<String> list) list.removeRange(0, 1); else l.clear(); });
        // The iterator remove that throws IllegalStateException before any next() must still leave
        // the flag raised. removeRange is only reachable on the list itself, so the sublist views
        // fall back to clear.
        calls.forEach(call -> check(true, call));
    }

    @Test
    void readsLeaveTheFlag() {
        check(false, l -> {
            assertTrue(l.contains("b") && l.containsAll(List.of("b")) && !l.isEmpty() && l.get(0) != null);
            // "b" occurs once in every view, so its first and last index agree.
            assertEquals(l.indexOf("b"), l.lastIndexOf("b"));
            assertArrayEquals(l.toArray(), l.toArray(new String[0]));
            var it = l.listIterator(l.size());
            while (it.hasPrevious()) it.previous();
            l.iterator().forEachRemaining(s -> { });
            l.forEach(s -> { });
            l.subList(0, 1).get(0);
            assertEquals(l.size(), l.stream().count());
            // Comparing with a copy walks every element but must not count as a change.
            assertEquals(List.copyOf(l), l);
        });
    }
}

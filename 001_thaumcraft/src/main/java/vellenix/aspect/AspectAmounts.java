/*
 * Counts aspect amounts in a map. add merges with overflow checks, and remove subtracts and drops
 * entries that reach zero, so no stored entry is zero or negative. Reads go through amount, total,
 * an unmodifiable view or an independent copy.
 */
package vellenix.aspect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Mutable aspect-to-amount multiset in insertion order; entries never hold 0 or less. */
public final class AspectAmounts {
    private final Map<Aspect, Integer> values = new LinkedHashMap<>();

    public AspectAmounts add(Aspect aspect, int amount) {
        Objects.requireNonNull(aspect);
        if (amount < 0) throw new IllegalArgumentException("Negative amount " + amount);
        // Adding 0 stores nothing, which keeps the no-zero rule; addExact throws
        // ArithmeticException instead of wrapping past Integer.MAX_VALUE.
        if (amount > 0) values.merge(aspect, amount, Math::addExact);
        return this;
    }

    public AspectAmounts remove(Aspect aspect, int amount) {
        // An absent aspect counts as 0: removing 3 from 2 gives left -1, which throws before the
        // map is touched.
        int left = amount(aspect) - amount;
        if (amount < 0 || left < 0) throw new IllegalArgumentException("Cannot remove " + amount + " " + aspect.tag());
        if (left == 0) values.remove(aspect); else values.put(aspect, left);
        return this;
    }

    public int amount(Aspect aspect) { return values.getOrDefault(aspect, 0); }

    /**
     * Summed as long, so many entries near Integer.MAX_VALUE cannot overflow the total.
     */
    public long total() { return values.values().stream().mapToLong(Integer::longValue).sum(); }

    public Map<Aspect, Integer> view() { return Collections.unmodifiableMap(values); }

    public AspectAmounts copy() {
        AspectAmounts copy = new AspectAmounts();
        // Integer values are immutable, so this shallow copy shares no mutable state.
        copy.values.putAll(values);
        return copy;
    }
}

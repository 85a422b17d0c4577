/*
 * Tests that the aspect graph reduces compound amounts to primals under SUM or MAXIMUM, folds
 * primal weights into one optionally capped value, and rejects bad definitions, bad input and
 * runaway expansions. Entries a and b name each other to exercise cycles.
 */
package thaumcraft.api.aspects;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.aspects.AspectGraphService.Reduction.MAXIMUM;
import static thaumcraft.api.aspects.AspectGraphService.Reduction.SUM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AspectGraphServiceTest {
    private static final AspectGraphService GRAPH = new AspectGraphService(Map.of("aer", List.of(), "ignis", List.of(),
            "terra", List.of(), "lux", List.of("aer", "ignis"), "vitreus", List.of("terra", "aer"),
            "ordo", List.of("lux", "vitreus"), "gemino", List.of("aer", "aer"), "a", List.of("b", "aer"), "b", List.of("a", "terra")));

    @Test
    void reducesToPrimals() {
        // ordo splits into lux (aer, ignis) and vitreus (terra, aer), giving aer 2, ignis 1, terra
        // 1; the extra aer makes aer 3.
        assertEquals(Map.of("aer", 3L, "ignis", 1L, "terra", 1L), GRAPH.reduce(Map.of("ordo", 1L, "aer", 1L), SUM));
        assertEquals(Map.of("aer", 3L, "ignis", 2L, "terra", 3L), GRAPH.reduce(Map.of("lux", 2L, "vitreus", 3L), MAXIMUM));
        // MAXIMUM keeps the larger contribution, so ordo's two routes to aer give 1, not 2.
        assertEquals(Map.of("aer", 1L, "ignis", 1L, "terra", 1L), GRAPH.reduce(Map.of("ordo", 1L), MAXIMUM));
        // gemino lists aer twice, so 3 gemino yields aer 6 even under MAXIMUM; the zero terra
        // leaves no entry, whereas reduceSigned below keeps its terra 0.
        assertEquals(Map.of("aer", 6L), GRAPH.reduce(Map.of("gemino", 3L, "terra", 0L), MAXIMUM));
        assertEquals(Map.of("aer", -2L, "ignis", -2L, "terra", 0L), GRAPH.reduceSigned(Map.of("lux", -2L, "terra", 0L), SUM));
        assertThrows(IllegalArgumentException.class, () -> GRAPH.reduce(Map.of("lux", -2L), SUM));
        assertThrows(IllegalArgumentException.class, () -> GRAPH.reduce(Map.of("nox", 1L), SUM));
        // Long.MAX_VALUE aer from lux plus one more aer overflows a long.
        assertThrows(ArithmeticException.class, () -> GRAPH.reduce(Map.of("lux", Long.MAX_VALUE, "aer", 1L), SUM));
        // A component already on the path expands to nothing.
        assertEquals(Map.of("terra", 1L, "aer", 1L), GRAPH.reduce(Map.of("a", 1L), SUM));
    }

    @Test
    void definitionsAndWorkAreChecked() {
        // Rejected in turn: a component not defined in its own map, two undefined components, and
        // a blank name.
        for (var bad : List.of(Map.of("x", List.of("aer")), Map.of("x", List.of("y", "z")), Map.of(" ", List.<String>of())))
            assertThrows(IllegalArgumentException.class, () -> new AspectGraphService(bad));
        var chain = new HashMap<String, List<String>>(Map.of("c0", List.of(), "d0", List.of()));
        for (int i = 1; i <= 300; i++) {
            chain.put("c" + i, List.of("c" + (i - 1), "d" + (i - 1)));
            chain.put("d" + i, List.of("d" + (i - 1), "c" + (i - 1)));
        }
        var graph = new AspectGraphService(chain);
        // Each level doubles the leaves, so c10 yields 2^10 = 1024, split evenly between c0 and
        // d0.
        assertEquals(Map.of("c0", 512L, "d0", 512L), graph.reduce(Map.of("c10", 1L), SUM));
        // Each expansion doubles: 2^21 steps pass the budget, and 300 levels the depth limit.
        for (String deep : List.of("c20", "c300")) {
            assertThrows(IllegalArgumentException.class, () -> graph.reduce(Map.of(deep, 1L), SUM));
            assertThrows(IllegalArgumentException.class, () -> graph.weightedFold(deep, key -> 1, -1));
        }
    }

    @Test
    void weightedFoldCapsCompounds() {
        Map<String, Double> weights = Map.of("aer", 3.0, "ignis", 4.0, "terra", 1.0);
        // lux weighs 3 + 4 = 7 and vitreus 1 + 3 = 4, so ordo folds to 11; a cap of -1 leaves it
        // uncapped.
        assertEquals(11, GRAPH.weightedFold("ordo", weights::get, -1));
        assertEquals(5, GRAPH.weightedFold("ordo", weights::get, 5));
        // Inside b, a is already on the path, so b counts only terra 1 and a totals 1 + 3 = 4.
        assertEquals(4, GRAPH.weightedFold("a", weights::get, -1));
        for (double cap : new double[] {Double.NaN, -2})
            assertThrows(IllegalArgumentException.class, () -> GRAPH.weightedFold("lux", weights::get, cap));
        assertThrows(IllegalArgumentException.class, () -> GRAPH.weightedFold("lux", key -> -1, -1));
    }
}

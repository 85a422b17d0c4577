/*
 * Checks WandPropertyLayers capacity resolution: layers target rod ids and are asked from highest
 * priority down, and the first that returns a value decides. Rods no layer targets keep their
 * base. Bases and results must lie in 1..MAX_CAPACITY, and a layer with an empty target set is
 * rejected.
 */
package thaumcraft.api.wands;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.wands.WandPropertyLayers.*;

import java.util.OptionalInt;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WandPropertyLayersTest {
    @Test
    void firstTargetingLayerThatAnswersWins() {
        registerCapacity("test:silent", 9, Set.of("test_rod"), (rod, base) -> OptionalInt.empty());
        registerCapacity("test:other", 8, Set.of("other_rod"), (rod, base) -> OptionalInt.of(1));
        registerCapacity("test:double", 5, Set.of("test_rod"), (rod, base) -> OptionalInt.of(base * 2));
        registerCapacity("test:late", 1, Set.of("test_rod"), (rod, base) -> OptionalInt.of(1));
        // Priority 9 declines and 8 targets other_rod, so 5 doubles 100 to 200 and priority 1 is
        // never consulted.
        assertEquals(200, resolveCapacity("test_rod", 100));
        assertEquals(100, resolveCapacity("plain_rod", 100));
        // MAX_CAPACITY itself is a valid base, so the rejection comes from doubling it past the
        // maximum.
        assertThrows(IllegalArgumentException.class, () -> resolveCapacity("test_rod", MAX_CAPACITY));
        assertThrows(IllegalArgumentException.class, () -> resolveCapacity("plain_rod", 0));
        assertThrows(IllegalArgumentException.class, () -> registerCapacity("test:none", 0, Set.of(), (rod, base) -> OptionalInt.empty()));
    }

    @Test
    void capacityRange() {
        assertEquals(1, checkedCapacity(1));
        assertEquals(MAX_CAPACITY, checkedCapacity(MAX_CAPACITY));
        assertThrows(IllegalArgumentException.class, () -> checkedCapacity(0));
        assertThrows(IllegalArgumentException.class, () -> checkedCapacity(MAX_CAPACITY + 1));
    }
}

/*
 * Checks that the registry validates namespaced ids and values and lists entries by priority,
 * highest first, then by id.
 */
package thaumcraft.api.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExtensionRegistryTest {
    @Test
    void namespacedEntriesOrderByPriorityThenId() {
        var registry = new ExtensionRegistry<String>();
        registry.register("b:x", 1, "low");
        registry.register("z:x", 5, "high");
        registry.register("a:x", 1, "tie");
        // Each is refused: null, no colon, an uppercase namespace, an empty path, a space.
        for (String bad : Arrays.asList(null, "plain", "Mod:x", "a:", "a:b c"))
            assertThrows(IllegalArgumentException.class, () -> registry.register(bad, 0, "v"));
        // A repeated id is refused even with a new priority.
        assertThrows(IllegalArgumentException.class, () -> registry.register("b:x", 9, "again"));
        assertThrows(NullPointerException.class, () -> registry.register("c:x", 0, null));
        // high has priority 5; tie and low share 1, and a:x sorts before b:x.
        assertEquals(List.of("high", "tie", "low"), registry.entries().stream().map(ExtensionRegistry.Entry::value).toList());
        assertThrows(UnsupportedOperationException.class, () -> registry.entries().clear());
    }
}

/*
 * Lets add-ons override a wand rod's storage capacity. Each registered layer names the rod ids it
 * applies to, and resolveCapacity asks the matching layers in registry order and returns the first
 * present value. Both the base and any override must lie in 1..MAX_CAPACITY, or an
 * IllegalArgumentException is thrown.
 */
package thaumcraft.api.wands;

import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

import thaumcraft.api.util.ExtensionRegistry;

/** Small explicit property-integration surface for converted wand storage. */
public final class WandPropertyLayers {

    public static final int MAX_CAPACITY = 14316557;

    @FunctionalInterface
    public interface CapacityLayer { OptionalInt capacity(String rod, int base); }

    private record Layer(Set<String> targets, CapacityLayer provider) {}
    private static final ExtensionRegistry<Layer> CAPACITY = new ExtensionRegistry<>();

    private WandPropertyLayers() {}

    /** Internal rod IDs must be registered explicitly for an add-on integration scope. */
    public static void registerCapacity(String id, int priority, Set<String> targets, CapacityLayer provider) {
        if (targets.isEmpty()) throw new IllegalArgumentException("Empty wand property integration scope");
        // The target set is copied, so later changes to the caller's set do not alter the scope; a
        // null provider throws.
        CAPACITY.register(id, priority, new Layer(Set.copyOf(targets), Objects.requireNonNull(provider)));
    }

    public static int checkedCapacity(int value) {
        if (value < 1 || value > MAX_CAPACITY)
            throw new IllegalArgumentException("Capacity exceeds centivis storage: " + value);
        return value;
    }

    public static int resolveCapacity(String rod, int base) {
        checkedCapacity(base);
        for (var entry : CAPACITY.entries())
            if (entry.value().targets().contains(rod)) {
                // A provider that returns null instead of an empty OptionalInt throws; an empty
                // result moves on to the next matching layer. For example, base 100 with no
                // matching layer returns 100.
                var value = Objects.requireNonNull(entry.value().provider().capacity(rod, base));
                if (value.isPresent()) return checkedCapacity(value.getAsInt());
            }
        return base;
    }
}

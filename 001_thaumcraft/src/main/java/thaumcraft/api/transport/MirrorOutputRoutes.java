/*
 * Lets registered routes claim items that a mirror offers to send out. transfer asks each route in
 * the order ROUTES.entries() yields them; the first route that answers decides, and its answer is
 * checked against the offered stack's count before being returned.
 */
package thaumcraft.api.transport;

import java.util.Objects;
import java.util.OptionalInt;
import java.util.function.BiFunction;

import vellenix.content.ItemMirrorBlockEntity;

import thaumcraft.api.util.ExtensionRegistry;

public final class MirrorOutputRoutes {
    private static final ExtensionRegistry<BiFunction<ItemMirrorBlockEntity, net.minecraft.world.item.ItemStack, OptionalInt>>
            ROUTES = new ExtensionRegistry<>();

    private MirrorOutputRoutes() {}

    public static void register(String id, int priority,
            BiFunction<ItemMirrorBlockEntity, net.minecraft.world.item.ItemStack, OptionalInt> route) {
        ROUTES.register(id, priority, route);
    }

    /**
     * Each route receives offered.m_41777_() rather than offered itself. A present answer must lie
     * from 0 to offered.m_41613_() inclusive, so for a count of 16 an answer of 17 or -1 throws
     * IllegalStateException naming the route id. A null answer throws, and an empty one passes to
     * the next route.
     */
    public static OptionalInt transfer(ItemMirrorBlockEntity mirror, net.minecraft.world.item.ItemStack offered) {
        for (ExtensionRegistry.Entry<BiFunction<ItemMirrorBlockEntity, net.minecraft.world.item.ItemStack,
                OptionalInt>> entry : ROUTES.entries()) {
            OptionalInt result = Objects.requireNonNull(entry.value().apply(mirror, offered.m_41777_()));
            if (result.isPresent()) {
                if (result.getAsInt() < 0 || result.getAsInt() > offered.m_41613_())
                    throw new IllegalStateException("Invalid mirror acceptance from " + entry.id());
                return result;
            }
        }
        return OptionalInt.empty();
    }
}

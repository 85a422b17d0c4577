/*
 * A Container for recipe inputs in which every mutating call throws UnsupportedOperationException.
 * The implementing records supply the reading methods.
 */
package vellenix.content;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A recipe input that can be read but not changed. */
interface ReadOnlyContainer extends Container {
    @Override default ItemStack m_7407_(int slot, int count) { throw readOnly(); }
    @Override default ItemStack m_8016_(int slot) { throw readOnly(); }
    @Override default void m_6836_(int slot, ItemStack stack) { throw readOnly(); }
    @Override default void m_6211_() { throw readOnly(); }
    /** Nothing to save. */
    @Override default void m_6596_() {}
    /**
     * Always valid for any player.
     */
    @Override default boolean m_6542_(Player player) { return true; }

    /**
     * Builds a new exception on each call; the callers throw it.
     */
    private static UnsupportedOperationException readOnly() { return new UnsupportedOperationException("Recipe input is read-only"); }
}

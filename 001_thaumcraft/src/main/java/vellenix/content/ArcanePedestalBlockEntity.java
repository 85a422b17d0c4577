/*
 * Single-slot Container for the pedestal block entity. Slot 0 holds the item, every other index
 * reads as empty and writes to it are ignored. Setting, clearing and non-empty removals call
 * changed(), and the stack is saved under "Item".
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The arcane pedestal: one slot, synced to clients whenever it changes. */
public class ArcanePedestalBlockEntity extends SyncedBlockEntity implements Container {
    private ItemStack item = ItemStack.f_41583_;

    public ArcanePedestalBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Puts a copy of the stack on the pedestal. */
    public void setFromInfusion(ItemStack stack) { m_6836_(0, stack.m_41777_()); }

    @Override public int m_6643_() { return 1; }

    @Override public boolean m_7983_() { return item.m_41619_(); }

    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    /**
     * Splits count off the live stack in place, so the pedestal's item shrinks; changed() runs
     * only when something was taken.
     */
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack taken = m_8020_(slot).m_41620_(count);
        if (!taken.m_41619_()) changed();
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack old = m_8020_(slot);
        if (slot == 0) item = ItemStack.f_41583_;
        return old;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot != 0) return;
        item = stack;
        changed();
    }

    /**
     * Usable while the entity is not removed and the player is within 8 blocks of the block
     * centre, since 64 is a squared distance.
     */
    @Override public boolean m_6542_(Player player) {
        BlockPos pos = m_58899_();
        return !m_58901_() && player.m_20275_(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5) <= 64;
    }

    /**
     * Clearing goes through the setter, so it also calls changed().
     */
    @Override public void m_6211_() { m_6836_(0, ItemStack.f_41583_); }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }

    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}

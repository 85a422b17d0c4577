package vellenix.content;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A pouch whose foci are kept in the stack's tag. */
public class FocusPouchItem extends Item {
    public static final int SLOTS = 18;

    public FocusPouchItem(Properties properties) { super(properties); }

    /** A fresh list of the pouch's slots, read from its tag. */
    public static NonNullList<ItemStack> contents(ItemStack pouch) {
        // The list always has SLOTS entries, and an empty slot is the empty stack, never null.
        NonNullList<ItemStack> items = NonNullList.m_122780_(SLOTS, ItemStack.f_41583_);
        CompoundTag tag = pouch.m_41783_();
        // A pouch with no tag reads as all empty and is not given a tag.
        if (tag != null) ContainerHelper.m_18980_(tag, items);
        return items;
    }

    public static void save(ItemStack pouch, NonNullList<ItemStack> items) {
        // The slots are written into the pouch's own tag.
        ContainerHelper.m_18973_(pouch.m_41784_(), items);
    }
}

// Stand-in for Minecraft 1.20.1: a player's 36 main, 4 armour and 1 off-hand slots.
package net.minecraft.world.entity.player;

import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Holds all 41 slots in one list (main 0–35, armour 36–39, off-hand 40), where vanilla keeps three
 * separate lists.
 */
public class Inventory implements Container {
    private final NonNullList<ItemStack> slots = NonNullList.m_122780_(41, ItemStack.f_41583_);
    private final Player player;
    int selected;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    @Override public int m_6643_() { return slots.size(); }

    @Override public boolean m_7983_() { return slots.stream().allMatch(ItemStack::m_41619_); }

    @Override public ItemStack m_8020_(int slot) { return slots.get(slot); }

    @Override public ItemStack m_7407_(int slot, int amount) {
        return slots.get(slot).m_41619_() ? ItemStack.f_41583_ : slots.get(slot).m_41620_(amount);
    }

    @Override public ItemStack m_8016_(int slot) { return slots.set(slot, ItemStack.f_41583_); }

    @Override public boolean m_6542_(Player player) { return this.player.m_6084_() && player.m_20275_(this.player.m_20185_(), this.player.m_20186_(), this.player.m_20189_()) <= 64; }

    @Override public void m_6211_() { slots.replaceAll(stack -> ItemStack.f_41583_); }

    @Override public void m_6836_(int slot, ItemStack stack) { slots.set(slot, stack); }

    @Override public void m_6596_() { timesChanged++; }

    /** Inserts as much as fits (matching stacks first, then free main slots), shrinking the stack passed in. */
    public boolean m_36054_(ItemStack stack) {
        // Unlike vanilla, a damaged stack is not sent straight to a free slot. For a creative
        // player, a stack that nothing fits from is not zeroed and reported as added.
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int target = -1;
        for (int slot : order()) {
            ItemStack in = slots.get(slot);
            if (!in.m_41619_() && in.m_41720_() == stack.m_41720_() && Objects.equals(in.m_41783_(), stack.m_41783_())
                    && in.m_41613_() < in.m_41741_()) { target = slot; break; }
        }
        for (int slot = 0; target < 0 && slot < 36; slot++) if (slots.get(slot).m_41619_()) target = slot;
        if (target < 0) return stack.m_41613_();
        if (slots.get(target).m_41619_()) slots.set(target, stack.m_255036_(0));
        ItemStack in = slots.get(target);
        int moved = Math.min(stack.m_41613_(), stack.m_41741_() - in.m_41613_());
        in.m_41764_(in.m_41613_() + moved);
        return stack.m_41613_() - moved;
    }

    private int[] order() {
        int[] order = new int[38];
        order[0] = selected;
        order[1] = 40;
        for (int i = 0; i < 36; i++) order[i + 2] = i;
        return order;
    }
}

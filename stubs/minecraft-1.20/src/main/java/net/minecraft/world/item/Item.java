// Stand-in for Minecraft 1.20.1: an item type.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    final int maxStackSize;

    public Item(Item.Properties properties) { this.maxStackSize = properties.maxStackSize; }

    @Override public Item m_5456_() { return this; }

    /** use: the game's default (no food here) passes with the held stack. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }

    /** onUseTick: called each tick of use with the remaining use ticks. */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {}

    /** releaseUsing: called when the player lets go before the use duration ends. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {}

    /** useOn: using the item on a block. */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** getUseDuration: ticks a use lasts; 0 (no food here), so a use does not start. */
    public int m_8105_(ItemStack stack) { return 0; }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
    }
}

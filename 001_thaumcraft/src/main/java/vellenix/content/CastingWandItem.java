package vellenix.content;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import thaumcraft.api.wands.WandAttributes;
import thaumcraft.api.wands.WandCasting;
import thaumcraft.api.wands.WandTriggerRegistry;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/** The casting wand. Its tag holds the cap id under "cap" and its vis, in centivis, as AspectNbt amounts. */
public class CastingWandItem extends Item {
    public CastingWandItem(Item.Properties properties) { super(properties); }

    /**
     * A stack without a tag reads as a fresh empty tag, so reading never adds a tag to the wand.
     */
    private static CompoundTag tag(ItemStack wand) { return wand.m_41782_() ? wand.m_41783_() : new CompoundTag(); }

    /** Cost multiplier of the wand's cap for the aspect (addon overrides included); 1 without one. */
    public float consumptionModifier(ItemStack wand, Player player, Aspect aspect, boolean crafting) {
        return WandAttributes.cost(tag(wand).m_128461_("cap"), aspect.tag(), 1F);
    }

    /**
     * Pays every cost, in whole vis when whole and in centivis otherwise, after the modifiers; all
     * or nothing. The vis is removed only when commit.
     */
    public boolean consumeForPlayer(ItemStack wand, Player player, Map<Aspect, Integer> costs, boolean whole,
                                    boolean crafting, boolean commit) {
        // Costs are taken from this working copy, so a later aspect can't be paid with vis an
        // earlier cost already used, and an early return leaves the wand untouched.
        AspectAmounts vis = AspectNbt.read(tag(wand), TCAspects.catalog()).amounts();
        // Each cost needs ceil(modifier × amount in centivis). For example, 0.85 on 3 whole vis
        // needs 255 centivis, and 0.333 on 10 centivis rounds 3.33 up to 4.
        for (var cost : costs.entrySet()) {
            // The modifier is taken as the decimal it is written as, so float error never adds a centivis.
            double need = new BigDecimal(Float.toString(consumptionModifier(wand, player, cost.getKey(), crafting)))
                    .multiply(BigDecimal.valueOf(cost.getValue() * (whole ? 100L : 1L))).setScale(0, RoundingMode.CEILING).doubleValue();
            // One aspect short fails the whole payment before anything is written.
            if (need > vis.amount(cost.getKey())) return false;
            vis.remove(cost.getKey(), (int) need);
        }
        // Only a committed payment writes the wand's tag, so a dry run leaves the stack as it was.
        if (commit) AspectNbt.write(wand.m_41784_(), vis);
        return true;
    }

    /** Starts using the wand when an add-on's use mode takes it, so the game sends use ticks. */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Without a use mode, the wand behaves as a plain item.
        if (!WandCasting.beginUseMode(player, stack, hand)) return super.m_7203_(level, player, hand);
        // Starting the use is what makes the game call the hold and release methods below.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Only players drive a use mode, so other living users are ignored.
     */
    @Override public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (entity instanceof Player player) WandCasting.holdMode(player, stack, remaining);
    }

    @Override public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (entity instanceof Player player) WandCasting.releaseMode(player, stack);
    }

    @Override public InteractionResult m_6225_(UseOnContext context) { return WandTriggerRegistry.perform(context); }

    /** A use lasts until released, as a bow's does. */
    @Override public int m_8105_(ItemStack stack) { return 72000; }
}

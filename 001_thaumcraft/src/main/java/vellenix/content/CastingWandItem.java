package vellenix.content;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.wands.WandAttributes;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/** The casting wand. Its tag holds the cap id under "cap" and its vis, in centivis, as AspectNbt amounts. */
public class CastingWandItem extends Item {
    public CastingWandItem(Item.Properties properties) { super(properties); }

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
        AspectAmounts vis = AspectNbt.read(tag(wand), TCAspects.catalog()).amounts();
        for (var cost : costs.entrySet()) {
            double need = Math.ceil(cost.getValue() * (whole ? 100.0 : 1.0) * consumptionModifier(wand, player, cost.getKey(), crafting));
            if (need > vis.amount(cost.getKey())) return false;
            vis.remove(cost.getKey(), (int) need);
        }
        if (commit) AspectNbt.write(wand.m_41784_(), vis);
        return true;
    }
}

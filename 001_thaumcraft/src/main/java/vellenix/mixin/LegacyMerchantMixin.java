package vellenix.mixin;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vellenix.content.LegacyVillageMerchant;
import vellenix.content.TCVillagers;

/**
 * Hooks on {@link AbstractVillager}. Each method checks at runtime and is a
 * no-op unless the merchant is a {@link Villager} with a role.
 */
@Mixin(value = AbstractVillager.class, remap = false)
public abstract class LegacyMerchantMixin {

    /** Role villagers have no levels, so the progress bar is hidden. */
    @Inject(method = {"showProgressBar", "m_7826_"}, at = @At("HEAD"), cancellable = true)
    private void tc4$noLevels(CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class itself is not a Villager
        // subtype at compile time.
        if ((Object) this instanceof Villager && TCVillagers.role((Villager) (Object) this) != null)
            cir.setReturnValue(false);
    }

    /** Forwards each completed trade of a role villager to the villager itself. */
    @Inject(method = {"notifyTrade", "m_6996_"}, at = @At("TAIL"))
    private void tc4$traded(MerchantOffer offer, CallbackInfo ci) {
        // Every Villager carries the mixin interface, so the cast to LegacyVillageMerchant cannot
        // fail once the instanceof check passes.
        if ((Object) this instanceof Villager v && TCVillagers.role(v) != null)
            ((LegacyVillageMerchant) v).tc4$afterTrade(offer);
    }
}

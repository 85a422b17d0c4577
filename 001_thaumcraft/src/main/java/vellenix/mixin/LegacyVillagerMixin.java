/*
 * Gives villagers that TCVillagers.role reports a role a separate trading model, and leaves every
 * other villager on vanilla behaviour because each hook returns early when the role is null. Trade
 * generation is replaced by LegacyVillagerTrades.bundled(), trade XP and both restock paths are
 * cancelled, and villager data is pinned to level 1. Interaction opens the trade screen directly.
 * A trade from the newest family sets tc4$refreshTicks, and the server AI tick counts it down to
 * trigger one refresh. Breeding and most spawns roll a random role.
 */
package vellenix.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vellenix.content.LegacyVillageMerchant;
import vellenix.content.LegacyVillagerTrades;
import vellenix.content.TCVillagers;

/**
 * Villagers with a role trade from the bundled legacy trade families instead
 * of vanilla trades; villager XP and vanilla restocking are switched off for them.
 */
@Mixin(value = Villager.class, remap = false)
public abstract class LegacyVillagerMixin implements LegacyVillageMerchant {

    @Unique
    private Villager tc4$self() {
        // The mixin is merged into Villager at runtime, so this cast succeeds there; casting
        // through Object is needed because the mixin class is not a Villager to the compiler.
        return (Villager) (Object) this;
    }

    /** Role villagers unlock one bundled trade family instead of vanilla trades. */
    @Inject(method = {"updateTrades", "m_7604_"}, at = @At("HEAD"), cancellable = true)
    private void tc4$offers(CallbackInfo ci) {
        Villager v = tc4$self();
        LegacyVillagerTrades.Role role = TCVillagers.role(v);
        if (role == null) return;
        // unlockOne adds a single family to the villager's MerchantOffers; cancelling afterwards
        // stops vanilla from also filling the list with its own trades.
        LegacyVillagerTrades.bundled().unlockOne(role, v.m_6616_(), v.m_217043_());
        ci.cancel();
    }

    /** No villager levels, no levels means no XP. */
    @Inject(method = {"rewardTradeXp", "m_8058_"}, at = @At("HEAD"), cancellable = true)
    private void tc4$noXp(MerchantOffer offer, CallbackInfo ci) {
        // Cancelling at the head skips the whole XP reward, so the villager's data never gains
        // experience from trades.
        if (TCVillagers.role(tc4$self()) != null) ci.cancel();
    }

    /** Vanilla restocking is switched off for role villagers. */
    @Inject(method = {"canRestock", "m_7862_", "shouldRestock", "m_35511_"},
            at = @At("HEAD"), cancellable = true)
    private void tc4$noModernRestock(CallbackInfoReturnable<Boolean> cir) {
        // Both the can-restock and should-restock checks answer false, so vanilla never decides to
        // restock a role villager.
        if (TCVillagers.role(tc4$self()) != null) cir.setReturnValue(false);
    }

    /**
     * The restock body is cancelled as well, so a direct call still leaves the offers as they are;
     * refreshes happen only through tc4$tick.
     */
    @Inject(method = {"restock", "m_35510_"}, at = @At("HEAD"), cancellable = true)
    private void tc4$noRestock(CallbackInfo ci) {
        if (TCVillagers.role(tc4$self()) != null) ci.cancel();
    }

    /** The profession NONE is replaced by the current one, and the level stays at 1. */
    @ModifyVariable(method = {"setVillagerData", "m_34375_"}, at = @At("HEAD"), argsOnly = true)
    private VillagerData tc4$profession(VillagerData data) {
        Villager v = tc4$self();
        // For a villager with a role the incoming argument is rewritten before setVillagerData
        // runs. Example: data with profession f_35585_ and level 3 on a villager currently holding
        // profession X becomes X at level 1. Data with a different profession Y passes through
        // unchanged.
        if (TCVillagers.role(v) == null) return data;
        if (data.m_35571_() == VillagerProfession.f_35585_)
            data = data.m_35565_(v.m_7141_().m_35571_());
        if (data.m_35571_() == v.m_7141_().m_35571_()) data = data.m_35561_(1);
        return data;
    }

    /** Opens the trade screen for role villagers. */
    @Inject(method = {"mobInteract", "m_6071_"}, at = @At("HEAD"), cancellable = true)
    private void tc4$tradeScreen(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Villager v = tc4$self();
        if (TCVillagers.role(v) == null) return;
        // Returning without setting a value lets vanilla's mobInteract run, which covers using a
        // spawn egg on the villager.
        if (player.m_21120_(hand).m_41720_() instanceof SpawnEggItem) return; // vanilla handles spawn eggs
        // Setting the return value cancels vanilla interaction, so the result of tc4$open becomes
        // the result of mobInteract.
        cir.setReturnValue(tc4$open(v, player));
    }

    /**
     * Pending-refresh countdown, decremented once per customServerAiStep call; 0 means no refresh
     * is pending.
     */
    @Unique
    private int tc4$refreshTicks;

    @Override
    public void tc4$afterTrade(MerchantOffer offer) {
        Villager v = tc4$self();
        MerchantOffers offers = v.m_6616_();
        // Trading from the newest family schedules a refresh of the offers.
        if (!offers.isEmpty()
                && LegacyVillagerTrades.bundled().sameFamily(offer, offers.get(offers.size() - 1))) {
            tc4$refreshTicks = 40;
        }
        v.m_5496_(SoundEvents.f_12509_, 1.0F, 1.0F);
    }

    @Inject(method = {"customServerAiStep", "m_8024_"}, at = @At("TAIL"))
    private void tc4$tick(CallbackInfo ci) {
        Villager v = tc4$self();
        LegacyVillagerTrades.Role role = TCVillagers.role(v);
        // The short-circuit order matters. The counter is only decremented when there is a role
        // and m_35306_() is false, so the countdown pauses during that state. Example: starting at
        // 40, the 40th counted call brings it to 0, passes the check and refreshes once; after
        // that the counter stays at 0.
        if (role == null || v.m_35306_() || tc4$refreshTicks <= 0 || --tc4$refreshTicks != 0) return;
        LegacyVillagerTrades.bundled().refresh(role, v.m_6616_(), v.m_217043_());
        // After the refresh, the villager gets effect f_19605_ with duration 200 and amplifier 0.
        v.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
    }

    /** Offspring get a random role. */
    @Inject(method = {"getBreedOffspring(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/AgeableMob;)Lnet/minecraft/world/entity/npc/Villager;",
                      "m_142606_(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/AgeableMob;)Lnet/minecraft/world/entity/npc/Villager;"},
            at = @At("RETURN"))
    private void tc4$offspring(ServerLevel level, AgeableMob parent, CallbackInfoReturnable<Villager> cir) {
        // A null offspring is skipped; otherwise the child gets a role from the level's f_46441_
        // random source.
        if (cir.getReturnValue() != null)
            TCVillagers.randomRole(cir.getReturnValue(), level.f_46441_);
    }

    /**
     * Newly spawned villagers get a random role, except structure spawns and
     * villagers whose tag already carries VillagerData.
     */
    @Inject(method = {"finalizeSpawn", "m_6518_"}, at = @At("RETURN"))
    private void tc4$spawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                           SpawnGroupData group, CompoundTag tag, CallbackInfoReturnable<SpawnGroupData> cir) {
        // Structure spawns are skipped.
        if (reason == MobSpawnType.STRUCTURE) return;
        if (tag != null && tag.m_128441_("VillagerData")) return; // saved data is kept
        TCVillagers.randomRole(tc4$self(), level.m_213780_());
    }

    /** Starts trading unless the villager or player is busy; babies shake their head. */
    @Unique
    private InteractionResult tc4$open(Villager v, Player player) {
        // When any of these three villager checks blocks trading, PASS is still returned as
        // mobInteract's result, so vanilla's handling does not run either.
        if (!v.m_6084_() || v.m_35306_() || v.m_5803_()) return InteractionResult.PASS;
        if (player.m_36341_()) return InteractionResult.PASS;
        if (v.m_6162_()) {
            v.m_35319_(40);
        } else if (!v.m_9236_().f_46443_ && !v.m_6616_().isEmpty()) {
            v.m_7189_(player);
            v.m_45301_(player, v.m_5446_(), 0);
        }
        // The result is built from the same f_46443_ flag, so both sides report the interaction
        // consistently.
        return InteractionResult.m_19078_(v.m_9236_().f_46443_);
    }
}

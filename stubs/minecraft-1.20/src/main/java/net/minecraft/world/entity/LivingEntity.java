// Stand-in for Minecraft 1.20.1: an entity with health, equipment, item use and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health = 20;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    @Override protected void m_8097_() {}

    @Override protected void m_7378_(CompoundTag tag) {}

    @Override protected void m_7380_(CompoundTag tag) {}

    /**
     * Only clamps at zero; the real setter also caps health at the maximum health.
     */
    public void m_21153_(float health) { this.health = Math.max(0, health); }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public RandomSource m_217043_() { return f_19796_; }

    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // As with Forge, a use whose duration is not positive does not start.
        if (stack.m_41619_() || m_6117_() || stack.m_41720_().m_8105_(stack) <= 0) return;
        useItem = stack;
        usedHand = hand;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public ItemStack m_21211_() { return useItem; }

    public InteractionHand m_7655_() { return usedHand; }

    public void m_5810_() { useItem = ItemStack.f_41583_; }

    public boolean m_5803_() { return false; }

    public boolean m_6162_() { return false; }

    /** Adds the effect, or replaces an active one by a stronger or longer one of the same amplifier. */
    public boolean m_7292_(MobEffectInstance effect) {
        // Unlike the real method, keeps no hidden weaker effect to resume later and skips the
        // check that the entity can take the effect.
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old != null && (effect.m_19564_() < old.m_19564_() || effect.m_19564_() == old.m_19564_() && effect.m_19557_() <= old.m_19557_()))
            return false;
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /**
     * Skips the real checks for invulnerable targets and for players on peaceful difficulty.
     */
    public boolean m_6779_(LivingEntity target) { return target.m_6084_() && !target.m_5833_(); }
}

// Stand-in for Forge 47: posted when a living entity dies.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingDeathEvent extends Event {
    private final LivingEntity entity;

    /**
     * The source is dropped here; Forge keeps it.
     */
    public LivingDeathEvent(LivingEntity entity, DamageSource source) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}

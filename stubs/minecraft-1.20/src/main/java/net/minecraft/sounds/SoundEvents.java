// Stand-in for Minecraft 1.20.1: vanilla sound events.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12509_ = new SoundEvent(new ResourceLocation("entity.villager.yes"));
}

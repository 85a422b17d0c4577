// Stand-in for Minecraft 1.20.1: a sound event id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    SoundEvent(ResourceLocation location) { this.location = location; }

}

// Stand-in for Minecraft 1.12: a client particle; the stand-in neither ticks nor draws it.
package net.minecraft.client.particle;

import net.minecraft.world.World;

public abstract class Particle {
    protected Particle(World world, double x, double y, double z) {
    }
}

// Stand-in for Minecraft 1.20.1: vanilla particle types the code names.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** ENTITY_EFFECT: the three speed arguments are its red, green and blue. */
    public static final SimpleParticleType f_123811_ = new SimpleParticleType();
}

package vellenix.client;

import net.minecraft.client.multiplayer.ClientLevel;

import thaumcraft.api.client.ThaumicParticles;

/**
 * Client-side crucible effects; alpha only decides whether a bubble spawns, it does not fade the
 * particle.
 */
public final class CrucibleEffects {
    private CrucibleEffects() {}

    /** One bubble particle in the bubble's colour; a fully transparent bubble adds nothing. */
    public static void spawnBubble(ClientLevel level, ThaumicParticles.BubbleSpec spec) {
        if (spec.alpha() > 0) LegacyAddonEffects.particle(level, spec.x(), spec.y(), spec.z(), spec.color());
    }
}

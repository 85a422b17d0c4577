package vellenix.client;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import vellenix.network.LegacyEffectPacket;

/** Draws legacy effect packets as particles in the colour of the packet. */
public final class LegacyAddonEffects {
    private LegacyAddonEffects() {}

    /** A packet for another dimension than the local player's is dropped. */
    public static void emit(LegacyEffectPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Also drops packets that arrive while no level is loaded.
        if (level == null || !level.m_46472_().m_135782_().equals(packet.dimension())) return;
        Vec3 from = packet.from(), to = packet.to();
        String style = packet.style();
        if (style.startsWith("wand:")) {
            // "wand:<type>:<entityId>:<reverse>": the beam starts at the actor as the client sees
            // it now, if known; reverse runs it from the end back to the actor.
            String[] parts = style.split(":");
            // The style must have all four parts and a numeric entity id, or parsing throws.
            Entity actor = level.m_6815_(Integer.parseInt(parts[2]));
            if (actor != null) from = actor.m_20182_();
            // Swapped after the actor lookup, so in reverse the beam ends at the actor.
            if (parts[3].equals("1")) { Vec3 end = from; from = to; to = end; }
            style = "beam";
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        switch (style) {
            case "beam" -> {
                // Four particles per block along the line, both ends included.
                int steps = Math.max(1, (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 4));
                // Example: a 2.5-block line gives 10 steps and 11 particles; a zero-length line
                // still gets one step, so nothing is divided by zero.
                for (int i = 0; i <= steps; i++) particle(level, from.f_82479_ + dx * i / steps,
                        from.f_82480_ + dy * i / steps, from.f_82481_ + dz * i / steps, packet.color());
            }
            // "to" carries the radius (x) and the floor height (y): the spiral winds from the floor up to "from".
            case "spiral" -> {
                for (int i = 0; i < packet.count(); i++) {
                    // Each particle turns 2.4 radians further round; the first sits at the floor
                    // and the last at "from", and a count of 1 stays at the floor.
                    double angle = i * 2.4, height = to.f_82480_ + (from.f_82480_ - to.f_82480_) * i / Math.max(1, packet.count() - 1);
                    particle(level, from.f_82479_ + Math.cos(angle) * to.f_82479_, height,
                            from.f_82481_ + Math.sin(angle) * to.f_82479_, packet.color());
                }
            }
            // Point styles (sparkle, wisp and any other): count particles within "spread" of "from".
            default -> {
                // Each axis is offset on its own, so particles fill a cube of side twice the
                // spread, not a sphere.
                for (int i = 0; i < packet.count(); i++) particle(level,
                        from.f_82479_ + random.nextDouble(-1, 1) * packet.spread(),
                        from.f_82480_ + random.nextDouble(-1, 1) * packet.spread(),
                        from.f_82481_ + random.nextDouble(-1, 1) * packet.spread(), packet.color());
            }
        }
    }

    /** The entity-effect particle takes its red, green and blue from the three speed arguments. */
    static void particle(ClientLevel level, double x, double y, double z, int color) {
        // Example: 0xFF8000 passes 1.0, about 0.502 and 0.0.
        level.m_7106_(ParticleTypes.f_123811_, x, y, z,
                (color >> 16 & 255) / 255D, (color >> 8 & 255) / 255D, (color & 255) / 255D);
    }
}

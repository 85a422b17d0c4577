/*
 * Checks that LegacyEffects called on a server level send one LegacyEffectPacket per effect to
 * nearby players. Delivering those packets on a client must draw the same particles as calling the
 * effect there directly.
 */
package thaumcraft.api.fx;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.fx.LegacyEffects.*;
import static thaumcraft.api.wands.Fixture.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import vellenix.ModHost;
import vellenix.network.*;

class LegacyEffectsTest {
    static final Vec3 AT = new Vec3(1, 2, 3), TO = new Vec3(1, 2, 5), ZERO = Vec3.f_82478_;

    /**
     * A fresh ClientLevel is installed first, so only the effect's particles are returned.
     */
    static List<ClientLevel.Particle> drawn(Runnable effect) {
        var client = Minecraft.m_91087_().f_91073_ = new ClientLevel(Level.f_46428_);
        effect.run();
        return client.particles;
    }

    static List<ClientLevel.Particle> beamOnClient(Vec3 from, Vec3 to) { return drawn(() -> beam(Minecraft.m_91087_().f_91073_, from, to, 7, .3F, 12)); }

    @Test
    void serverSendsNearbyAndClientDrawsTheSame() {
        ModHost.load();
        var actor = player();
        actor.m_6034_(1, 2, 7);
        var sent = TCNetwork.CHANNEL.sent();
        int before = sent.size();
        sparkle(LEVEL, AT, 7, 1.5F, 4, .25F);
        wisp(LEVEL, AT, 7, 2, 3, .5F, .1F);
        beam(LEVEL, AT, TO, 7, .3F, 12);
        wandBeam(actor, TO, 2, 7, 0, true);
        smokeSpiral(LEVEL, AT, 1.5F, .5, 7, 6);
        var now = sent.subList(before, sent.size());
        var world = LEVEL.m_46472_().m_135782_();
        // wandBeam starts at the actor's position (1, 2, 7). smokeSpiral packs its 1.5 and .5 into
        // the second vector.
        assertEquals(List.of(new LegacyEffectPacket(world, "sparkle", AT, ZERO, 7, 1.5F, 18, 4, .25F, 0),
                new LegacyEffectPacket(world, "wisp", AT, ZERO, 7, 2, 40, 3, .5F, .1F),
                new LegacyEffectPacket(world, "beam", AT, TO, 7, .3F, 12, 1, 0, 0),
                new LegacyEffectPacket(world, "wand:2:" + actor.m_19879_() + ":1", new Vec3(1, 2, 7), TO, 7, .0001F, 8, 1, 0, 0),
                new LegacyEffectPacket(world, "spiral", AT, new Vec3(1.5, .5, 0), 7, 1, 25, 6, 0, 0)), now.stream().map(s -> s.message()).toList());
        // The first packet targets players within 64 of AT in LEVEL's dimension.
        assertEquals(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(1, 2, 3, 64, LEVEL.m_46472_())), now.get(0).target());
        var carried = drawn(() -> now.forEach(s -> assertTrue(TCNetwork.CHANNEL.deliver(s.message(), NetworkDirection.PLAY_TO_CLIENT, null))));
        var local = beamOnClient(AT, TO);
        // 31 particles are drawn: sparkle 4, wisp 3, beam 9, wand beam 9 and spiral 6. Particles
        // 7–16 match a locally drawn beam, and 16–25 match a beam from TO back to the actor.
        assertEquals(List.of(31, 7 / 255D, 9, 3.0, 5.0, local, beamOnClient(TO, new Vec3(1, 2, 7)), 2.5, .5), List.of(carried.size(), carried.get(0).dz(),
                local.size(), local.get(0).z(), local.get(8).z(), carried.subList(7, 16), carried.subList(16, 25), carried.get(25).x(), carried.get(25).y()));
    }
}

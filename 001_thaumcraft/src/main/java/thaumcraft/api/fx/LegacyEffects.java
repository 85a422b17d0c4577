/*
 * Sends named particle effects either straight to the client renderer or out to nearby clients.
 * emit builds a LegacyEffectPacket keyed by the level's dimension. On a level whose f_46443_ is
 * true it runs LegacyAddonEffects.emit through DistExecutor; otherwise it sends the packet over
 * TCNetwork to clients within 64 blocks of from. The other methods fill in style names and fixed
 * life values.
 */
package thaumcraft.api.fx;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.PacketDistributor;

import vellenix.client.LegacyAddonEffects;
import vellenix.network.LegacyEffectPacket;
import vellenix.network.TCNetwork;

import thaumcraft.api.wands.WandActors;

public class LegacyEffects {
    public static void emit(Level level, String style, Vec3 from, Vec3 to, int color,
                            float scale, int life, int count, float spread, float gravity) {
        // A null level drops the effect without any error.
        if (level == null) return;
        var packet = new LegacyEffectPacket(level.m_46472_().m_135782_(), style, from, to,
                color, scale, life, count, spread, gravity);
        // DistExecutor with the nested lambda keeps the client-only effect class from being loaded
        // on a dedicated server.
        if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> LegacyAddonEffects.emit(packet));
        else TCNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() ->
                new PacketDistributor.TargetPoint(from.f_82479_, from.f_82480_, from.f_82481_,
                        64D, level.m_46472_())), packet);
    }

    public static void sparkle(Level level, Vec3 at, int color, float size, int count, float spread) {
        // Point effects pass Vec3.f_82478_ as the to vector and fix life at 18, while wisp uses
        // 40.
        emit(level, "sparkle", at, Vec3.f_82478_, color, size, 18, count, spread, 0F);
    }

    public static void wisp(Level level, Vec3 at, int color, float size,
                            int count, float spread, float gravity) {
        emit(level, "wisp", at, Vec3.f_82478_, color, size, 40, count, spread, gravity);
    }

    public static void beam(Level level, Vec3 from, Vec3 to, int color, float width, int life) {
        emit(level, "beam", from, to, color, width, life, 1, 0F, 0F);
    }

    public static void wandBeam(Player player, Vec3 end, int type, int color,
                                float endScale, boolean reverse) {
        // The effect starts at the entity that WandActors.resolve returns for the player. Its
        // style string packs the type, that entity's m_19879_ value and a 0/1 reverse flag, so
        // type 2 with reverse true gives "wand:2:<m_19879_>:1". endScale is raised to at least
        // 0.0001.
        Entity actor = WandActors.resolve(player);
        emit(actor.m_9236_(), "wand:" + type + ":" + actor.m_19879_() + ":" + (reverse ? 1 : 0),
                actor.m_20182_(), end, color, Math.max(.0001F, endScale), 8, 1, 0F, 0F);
    }

    public static void smokeSpiral(Level level, Vec3 at, float radius, double floor, int color, int count) {
        // Here the to vector carries radius in x and floor in y rather than a position.
        emit(level, "spiral", at, new Vec3(radius, floor, 0D), color, 1F, 25, count, 0F, 0F);
    }
}

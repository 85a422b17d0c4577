/*
 * Carries one visual effect from server to client. encode writes the fields in a fixed order and
 * decode reads them back in that same order, so the two methods must change together. handle
 * queues the drawing on the main thread and runs it only on the client distribution.
 */
package vellenix.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import vellenix.client.LegacyAddonEffects;

/** A server-to-client effect: a style with its points, colour and sizes, for one dimension. */
public record LegacyEffectPacket(ResourceLocation dimension, String style, Vec3 from, Vec3 to, int color,
                                 float scale, int life, int count, float spread, float gravity) {
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(dimension.toString());
        buffer.m_130070_(style);
        // Writes from, then to, each as three doubles (x, y, z), which is 48 bytes of coordinates
        // in all.
        for (Vec3 point : new Vec3[] {from, to}) {
            buffer.writeDouble(point.f_82479_);
            buffer.writeDouble(point.f_82480_);
            buffer.writeDouble(point.f_82481_);
        }
        buffer.writeInt(color);
        buffer.writeFloat(scale);
        buffer.writeInt(life);
        buffer.writeInt(count);
        buffer.writeFloat(spread);
        buffer.writeFloat(gravity);
    }

    public static LegacyEffectPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right. The first point() call therefore
        // reads from and the second reads to, matching the order encode wrote them.
        return new LegacyEffectPacket(new ResourceLocation(buffer.m_130277_()), buffer.m_130277_(), point(buffer),
                point(buffer), buffer.readInt(), buffer.readFloat(), buffer.readInt(), buffer.readInt(),
                buffer.readFloat(), buffer.readFloat());
    }

    private static Vec3 point(FriendlyByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    /** Drawn on the client's main thread. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        // The nested supplier means LegacyAddonEffects is only touched when running on the client.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LegacyAddonEffects.emit(this)));
        // The packet is marked handled at once, even though the drawing itself is still queued.
        context.get().setPacketHandled(true);
    }
}

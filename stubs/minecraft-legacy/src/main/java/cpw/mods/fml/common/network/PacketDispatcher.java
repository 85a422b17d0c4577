// Stand-in for FML 1.4: PacketDispatcher; keeps what is sent to whom (to == null: the server) instead of sending it.
package cpw.mods.fml.common.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import unnamed.EntityPlayerMP;
import unnamed.Packet;

public class PacketDispatcher {
    public static final List<Sent> sent = new ArrayList<>();

    public record Sent(Player to, Packet packet) {
    }

    public static void sendPacketToServer(Packet packet) {
        sent.add(new Sent(null, packet));
    }

    public static void sendPacketToPlayer(Packet packet, Player player) {
        sent.add(new Sent(player, packet));
    }

    public static void sendPacketToAllAround(double x, double y, double z, double range, int dimensionId, Packet packet) {
        for (EntityPlayerMP p : MinecraftServer.getServer().playerEntityList) {
            double dx = x - p.posX, dy = y - p.posY, dz = z - p.posZ;
            if (p.worldObj.worldProvider.dimensionId == dimensionId && dx * dx + dy * dy + dz * dz < range * range) {
                sendPacketToPlayer(packet, p);
            }
        }
    }

    public static void sendPacketToAllPlayers(Packet packet) {
        MinecraftServer.getServer().playerEntityList.forEach(p -> sendPacketToPlayer(packet, p));
    }
}

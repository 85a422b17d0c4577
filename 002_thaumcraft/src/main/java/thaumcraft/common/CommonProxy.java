package thaumcraft.common;

import com.google.common.io.ByteArrayDataInput;
import cpw.mods.fml.common.network.PacketDispatcher;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.Entity;
import unnamed.EntityPlayerMP;
import unnamed.Packet;
import unnamed.TileEntity;
import unnamed.World;

/** The server's proxy; the client's extends it. */
public class CommonProxy {
    private final Map<String, List<String>> completedResearch = new HashMap<>();

    public void sendCustomPacketToAllNear(Packet pkt, double range, Entity centre) {
        // Reaches the players within range in the centre entity's dimension.
        PacketDispatcher.sendPacketToAllAround(centre.posX, centre.posY, centre.posZ, range, centre.worldObj.worldProvider.dimensionId, pkt);
    }

    public void sendCustomPacketToPlayer(Packet pkt, EntityPlayerMP player) {
        PacketDispatcher.sendPacketToPlayer(pkt, player);
    }

    public void sendCustomPacketToAll(Packet pkt) {
        PacketDispatcher.sendPacketToAllPlayers(pkt);
    }

    public void blockSparkle(World world, int x, int y, int z, int color) {
        // a server draws no effects
    }

    public void bolt(World world, Entity from, Entity to) {
        // a server draws no effects
    }

    /** The world the client shows; none on a server. */
    public World getClientWorld() {
        // With no world, getClientTile gives null, so the tile packet handlers do nothing on a
        // server.
        return null;
    }

    /** Completed research keys by player name. */
    public Map<String, List<String>> getCompletedResearch() {
        // This is the live map and not a copy. ResearchManager adds to it directly.
        return completedResearch;
    }

    /** Reads the x, y, z that a tile packet starts with; the tile there in the client world, if any. */
    public TileEntity getClientTile(ByteArrayDataInput dat) {
        // x, y and z are read in this order before the world check. Callers read the rest of the
        // packet only when a tile comes back.
        int x = dat.readInt(), y = dat.readInt(), z = dat.readInt();
        World w = getClientWorld();
        return w == null ? null : w.getBlockTileEntity(x, y, z);
    }
}

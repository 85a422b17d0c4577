package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** A block that belongs to a player. Packet: x, y, z (int), owner's name (UTF). */
public class TileOwned extends TileEntity {
    public String owner = "";

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileOwned t) {
            // readUTF reads modified UTF-8 behind a two-byte length.
            t.owner = dat.readUTF();
        }
    }
}

package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** Bellows blowing toward one side (0..5). Packet: x, y, z (int), orientation (byte). */
public class TileBellows extends TileEntity {
    public byte orientation;

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileBellows t) {
            // Stored as sent. The 0..5 range is kept by the sender.
            t.orientation = dat.readByte();
        }
    }
}

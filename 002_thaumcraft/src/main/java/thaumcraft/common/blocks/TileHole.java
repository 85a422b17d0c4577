package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** A hole that closes again after countdown ticks. Packet: x, y, z (int), countdown (short). */
public class TileHole extends TileEntity {
    public short countdown;

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileHole t) {
            // The server's countdown replaces the client's.
            t.countdown = dat.readShort();
        }
    }
}

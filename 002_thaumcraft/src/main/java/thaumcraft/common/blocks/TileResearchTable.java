package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** The key of the research worked on at the table ("" for none). Packet: x, y, z (int), key (UTF). */
public class TileResearchTable extends TileEntity {
    public String research = "";

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileResearchTable t) {
            // An empty key clears the table. The string format is readUTF's modified UTF-8.
            t.research = dat.readUTF();
        }
    }
}

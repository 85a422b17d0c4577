package thaumcraft.common.blocks.jars;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.api.EnumTag;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** A jar holding an amount of one aspect. Packet: x, y, z (int), aspect id (byte), amount (short). */
public class TileJarFillable extends TileEntity {
    public EnumTag tag;
    public short amount;

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileJarFillable t) {
            // Same layout as the alembic. An id with no aspect gives a null tag.
            t.tag = EnumTag.get(dat.readByte());
            t.amount = dat.readShort();
        }
    }
}

package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.api.EnumTag;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** Up to maxAmount of one aspect, tag. Packet: x, y, z (int), aspect id (byte), amount (short). */
public class TileAlembic extends TileEntity {
    public EnumTag tag;
    public int amount;
    public int maxAmount = 32;

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileAlembic t) {
            // Fields are read in packet order. An id with no aspect leaves the tag null.
            t.tag = EnumTag.get(dat.readByte());
            // The amount is taken as sent, not limited to maxAmount.
            t.amount = dat.readShort();
        }
    }
}

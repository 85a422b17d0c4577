package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.api.EnumTag;
import thaumcraft.api.TagList;
import thaumcraft.common.Thaumcraft;
import unnamed.TileEntity;

/** The aspects dissolved in the crucible. Packet: x, y, z (int), count (byte), per aspect: id (byte), amount (short). */
public class TileCrucible extends TileEntity {
    public TagList tags = new TagList();

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileCrucible t) {
            // A new list replaces the old whole, so aspects no longer sent disappear.
            TagList tags = new TagList();
            // The count is a signed byte, so zero or a negative count leaves the crucible empty.
            for (int n = dat.readByte(); n > 0; n--) {
                tags.add(EnumTag.get(dat.readByte()), dat.readShort());
            }
            t.tags = tags;
        }
    }
}

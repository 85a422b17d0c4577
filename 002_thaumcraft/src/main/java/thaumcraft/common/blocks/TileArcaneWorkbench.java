package thaumcraft.common.blocks;

import com.google.common.io.ByteArrayDataInput;
import thaumcraft.common.Thaumcraft;
import unnamed.Item;
import unnamed.ItemStack;
import unnamed.TileEntity;

/** The items on the bench: nine crafting slots and the wand. Packet: x, y, z (int), slot (byte), item id (short, 0 for empty). */
public class TileArcaneWorkbench extends TileEntity {
    /**
     * Ten slots: nine for crafting and one for the wand.
     */
    public final ItemStack[] contents = new ItemStack[10];

    public static void handlePacket(ByteArrayDataInput dat) {
        if (Thaumcraft.proxy.getClientTile(dat) instanceof TileArcaneWorkbench t) {
            int slot = dat.readByte(), id = dat.readShort();
            // Id 0 clears the slot. A slot outside 0..9 throws ArrayIndexOutOfBoundsException.
            t.contents[slot] = id == 0 ? null : new ItemStack(Item.itemsList[id]);
        }
    }
}

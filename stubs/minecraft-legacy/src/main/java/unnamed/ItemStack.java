// Stand-in for Minecraft 1.4: ItemStack, holding an item id.
package unnamed;

public class ItemStack {
    public final int itemID;

    public ItemStack(Item item) {
        itemID = item.itemID;
    }

    public Item getItem() {
        return Item.itemsList[itemID];
    }
}

// Stand-in for Minecraft 1.4: Item; ids above the 256 block ids, every item listed by id.
package unnamed;

public class Item {
    public static final Item[] itemsList = new Item[32000];
    public final int itemID;

    public Item(int id) {
        itemID = 256 + id;
        itemsList[itemID] = this;
    }
}

// Stand-in for Minecraft 1.4: InventoryPlayer (armour slots 0 boots .. 3 helmet).
package unnamed;

public class InventoryPlayer {
    public ItemStack[] armorInventory = new ItemStack[4];

    public ItemStack armorItemInSlot(int slot) {
        return armorInventory[slot];
    }
}

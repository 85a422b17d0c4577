/*
 * Registers the mod's three items in the thaumcraft item register. Each item is built with default
 * Item.Properties inside its supplier, so no item object exists until the register fires.
 */
package vellenix.content;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's own items; the mod class registers ITEMS on the mod event bus. */
public final class TCItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");
    public static final RegistryObject<CastingWandItem> CASTING_WAND = ITEMS.register("casting_wand", () -> new CastingWandItem(new Item.Properties()));
    public static final RegistryObject<FocusPouchItem> FOCUS_POUCH = ITEMS.register("focus_pouch", () -> new FocusPouchItem(new Item.Properties()));
    /**
     * This shares its id with the item mirror block entity type and block, but items, blocks and
     * block entity types each live in their own registry.
     */
    public static final RegistryObject<ItemMirrorItem> ITEM_MIRROR = ITEMS.register("item_mirror", () -> new ItemMirrorItem(new Item.Properties()));

    private TCItems() {}
}

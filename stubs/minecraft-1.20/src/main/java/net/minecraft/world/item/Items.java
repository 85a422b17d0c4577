// Stand-in for Minecraft 1.20.1: vanilla items the code names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
}

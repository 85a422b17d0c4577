// Stand-in for Minecraft 1.20.1: a recipe over a container input.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Declares only the abstract methods, lacking vanilla's default methods such as remaining items.
 */
public interface Recipe<C extends Container> {
    boolean m_5818_(C input, Level level);

    ItemStack m_5874_(C input, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    RecipeType<?> m_6671_();
}

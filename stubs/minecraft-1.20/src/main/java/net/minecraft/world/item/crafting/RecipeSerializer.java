// Stand-in for Minecraft 1.20.1: recipe serializer type.
package net.minecraft.world.item.crafting;

/**
 * Unlike Minecraft, this declares no JSON or network read and write.
 */
public interface RecipeSerializer<T extends Recipe<?>> {}

// Stand-in for Minecraft 1.20.1: the crafting grid container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/**
 * Unlike Minecraft, this declares no grid width, height or item list.
 */
public interface CraftingContainer extends Container {}

/*
 * Chooses what an infusion recipe reports as its output, returning the recipe input instead for
 * Gadomancy's ethereal familiar upgrade recipe. The mod check runs once and is cached in a byte.
 */
package team.luxinfine.thaumcraft;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Optional;

import makeo.gadomancy.common.crafting.EtherealFamiliarUpgradeRecipe;

import thaumcraft.api.crafting.InfusionRecipe;

public class GadomancyFix
{
	// -1 = not checked yet, 0 = Gadomancy absent, 1 = Gadomancy present
	private static byte loaded = -1;
	
	public static Object getOutput(InfusionRecipe recipe)
	{
		if(loaded == -1) loaded = (byte) (Loader.isModLoaded("gadomancy") ? 1 : 0);
		if(loaded == 1 && isGadomancyRecipe(recipe)) return recipe.getRecipeInput();
		return recipe.getRecipeOutput();
	}
	
	/**
	 * FML strips this method when gadomancy is absent, so getOutput calls it only after confirming
	 * the mod is loaded.
	 */
	@Optional.Method(modid = "gadomancy")
	private static boolean isGadomancyRecipe(InfusionRecipe recipe)
	{
		return recipe instanceof EtherealFamiliarUpgradeRecipe;
	}
}

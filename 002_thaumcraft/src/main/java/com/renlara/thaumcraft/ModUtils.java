/*
 * Holds a flag saying whether UnicodeFontFixer is loaded, and gets color names by index via
 * StatCollector.
 */
package com.renlara.thaumcraft;

import cpw.mods.fml.common.Loader;

import net.minecraft.util.StatCollector;

public class ModUtils
{
	public static boolean UNICODE_FIXER_INSTALLED = Loader.isModLoaded("UnicodeFontFixer");

	public static String getColorName(int index)
	{
		return StatCollector.func_74838_a("tc.colors.color_" + index);
	}
}

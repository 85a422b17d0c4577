/*
 * Defines a biome whose only spawn entry is endermen, whose two block fields both hold the same
 * block, and which does nothing when asked to decorate.
 */
package thaumcraft.common.lib.world.biomes;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.entity.monster.EntityEnderman;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;

public class BiomeGenEldritchLands extends BiomeGenBase {

	public BiomeGenEldritchLands(int biomeId) {
		super(biomeId);
		// All four inherited lists are emptied first, so the Enderman entry added below is the
		// only entry any of them holds.
		field_76761_J.clear();
		field_76762_K.clear();
		field_76755_L.clear();
		field_82914_M.clear();

		// The entry has weight 1, with group bounds both 4, so each spawn brings exactly four.
		field_76761_J.add(new SpawnListEntry(EntityEnderman.class, 1, 4,
				4));
		field_76752_A = Blocks.field_150346_d;
		field_76753_B = Blocks.field_150346_d;
		func_76735_a("Eldritch");
	}

	@SideOnly(Side.CLIENT)
	public int func_76731_a(float temperature) {
		// Returns 0 for every temperature.
		return 0;
	}

	// No decoration in this biome
	@Override
	public void func_76728_a(World world, Random random, int x, int z) {
	}

	public BiomeGenBase func_150566_k() {
		return null;
	}
}

// Stand-in for Minecraft 1.20.1: the vanilla SweetBerryBushBlock type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SweetBerryBushBlock extends Block {
    public SweetBerryBushBlock(BlockBehaviour.Properties properties) { super(properties); }
}

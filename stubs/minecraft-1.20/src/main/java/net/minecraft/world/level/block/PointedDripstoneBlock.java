// Stand-in for Minecraft 1.20.1: the vanilla PointedDripstoneBlock type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PointedDripstoneBlock extends Block {
    public PointedDripstoneBlock(BlockBehaviour.Properties properties) { super(properties); }
}

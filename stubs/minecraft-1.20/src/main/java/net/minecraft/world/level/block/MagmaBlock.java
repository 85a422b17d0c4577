// Stand-in for Minecraft 1.20.1: the vanilla MagmaBlock type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MagmaBlock extends Block {
    public MagmaBlock(BlockBehaviour.Properties properties) { super(properties); }
}

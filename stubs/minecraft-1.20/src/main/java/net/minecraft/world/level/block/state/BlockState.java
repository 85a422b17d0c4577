// Stand-in for Minecraft 1.20.1: a block state (no properties, so one state per block).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) { super(owner); }
}

// Stand-in for Minecraft 1.20.1: a block type with its default state.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gives each block one fixed state, where vanilla builds its states from block properties.
 */
public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);
    private final Holder.Reference<Block> holder = new Holder.Reference<>();

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    public final BlockState m_49966_() { return defaultState; }

    public Holder.Reference<Block> m_204297_() { return holder; }
}

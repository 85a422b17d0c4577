// Stand-in for Minecraft 1.20.1: vanilla blocks the code names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** GRASS: the short grass plant. */
    public static final Block f_50034_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** FERN. */
    public static final Block f_50035_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** SNOW: the snow layer. */
    public static final Block f_50125_ = new Block(BlockBehaviour.Properties.m_284310_());
}

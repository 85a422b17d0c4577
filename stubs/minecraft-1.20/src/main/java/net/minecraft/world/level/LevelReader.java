// Stand-in for Minecraft 1.20.1: level reads that depend on loaded chunks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public interface LevelReader extends BlockGetter {
    boolean m_7232_(int chunkX, int chunkZ);

    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /**
     * Only plain air counts here; Minecraft's isAir also takes cave and void air.
     */
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60713_(Blocks.f_50016_); }
}

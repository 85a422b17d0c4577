// Stand-in for Minecraft 1.20.1: level access shared by levels and world-gen regions.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public interface LevelAccessor extends LevelReader {
    RandomSource m_213780_();
}

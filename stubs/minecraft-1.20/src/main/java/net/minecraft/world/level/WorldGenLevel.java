// Stand-in for Minecraft 1.20.1: level access during world generation.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {}

// Stand-in for Minecraft 1.20.1: level access on the server side.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {}

// Stand-in for Minecraft 1.20.1: chunk coordinates type.
package net.minecraft.world.level;

public class ChunkPos {}

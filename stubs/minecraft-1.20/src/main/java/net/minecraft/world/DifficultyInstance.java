// Stand-in for Minecraft 1.20.1: local difficulty type.
package net.minecraft.world;

public class DifficultyInstance {}

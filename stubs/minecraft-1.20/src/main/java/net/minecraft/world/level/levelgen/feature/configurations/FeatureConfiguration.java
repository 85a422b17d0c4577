// Stand-in for Minecraft 1.20.1: feature configuration type.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}

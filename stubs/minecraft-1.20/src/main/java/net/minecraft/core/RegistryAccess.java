// Stand-in for Minecraft 1.20.1: access to the dynamic registries.
package net.minecraft.core;

public interface RegistryAccess {}

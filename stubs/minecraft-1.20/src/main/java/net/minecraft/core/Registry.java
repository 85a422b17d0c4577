// Stand-in for Minecraft 1.20.1: registry type, used only to type registry keys.
package net.minecraft.core;

public interface Registry<T> {}

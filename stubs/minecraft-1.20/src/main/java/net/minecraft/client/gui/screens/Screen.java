// Stand-in for Minecraft 1.20.1: GUI screen type.
package net.minecraft.client.gui.screens;

public abstract class Screen {}

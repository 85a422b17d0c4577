// Stand-in for Minecraft 1.20.1: damage source type.
package net.minecraft.world.damagesource;

public class DamageSource {}

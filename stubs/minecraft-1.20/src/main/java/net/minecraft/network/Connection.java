// Stand-in for Minecraft 1.20.1: a network connection (only named by an event).
package net.minecraft.network;

public class Connection {}

// Stand-in for Minecraft 1.20.1: the client's game mode controller (only named by an event).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {}

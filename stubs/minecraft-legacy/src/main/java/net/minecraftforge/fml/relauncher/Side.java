// Stand-in for Forge 1.12: the side a handler runs on.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER
}

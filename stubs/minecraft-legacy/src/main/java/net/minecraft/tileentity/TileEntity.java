// Stand-in for Minecraft 1.12: a block's tile entity.
package net.minecraft.tileentity;

public abstract class TileEntity {
}

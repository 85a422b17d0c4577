// Stand-in for Minecraft 1.4: IBlockAccess, what a renderer may read of the world.
package unnamed;

public interface IBlockAccess {
    int getBlockMetadata(int x, int y, int z);

    TileEntity getBlockTileEntity(int x, int y, int z);

    int getLightBrightnessForSkyBlocks(int x, int y, int z, int minBlockLight);
}

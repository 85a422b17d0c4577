// Stand-in for Minecraft 1.4: Block, with its texture index and bounds.
package unnamed;

/**
 * Brightness passes 0 as the minimum block light, where Minecraft passes the block's own light
 * value.
 */
public class Block {
    public final int blockIndexInTexture;
    public double minX, minY, minZ, maxX = 1, maxY = 1, maxZ = 1;

    public Block(int texture) {
        blockIndexInTexture = texture;
    }

    public void setBlockBounds(float x1, float y1, float z1, float x2, float y2, float z2) {
        minX = x1;
        minY = y1;
        minZ = z1;
        maxX = x2;
        maxY = y2;
        maxZ = z2;
    }

    public int getMixedBrightnessForBlock(IBlockAccess world, int x, int y, int z) {
        return world.getLightBrightnessForSkyBlocks(x, y, z, 0);
    }
}

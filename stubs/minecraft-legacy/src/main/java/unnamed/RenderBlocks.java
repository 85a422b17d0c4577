// Stand-in for Minecraft 1.4: RenderBlocks; its faces go to the Tessellator stand-in as records.
package unnamed;

/**
 * renderStandardBlock always records all six faces and returns true, unlike Minecraft, which skips
 * faces hidden by neighbouring blocks and applies colour and shading. Each face is kept as a
 * Tessellator record of side, position, texture, light and vertical bounds, not as vertices.
 */
public class RenderBlocks {
    private static final int[][] SIDE = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    public final IBlockAccess blockAccess;
    public int overrideBlockTexture = -1;
    public double renderMinX, renderMinY, renderMinZ, renderMaxX, renderMaxY, renderMaxZ;

    public RenderBlocks(IBlockAccess world) {
        blockAccess = world;
    }

    public void setRenderBoundsFromBlock(Block b) {
        renderMinX = b.minX;
        renderMinY = b.minY;
        renderMinZ = b.minZ;
        renderMaxX = b.maxX;
        renderMaxY = b.maxY;
        renderMaxZ = b.maxZ;
    }

    /** Six faces, each lit by the block beside it. */
    public boolean renderStandardBlock(Block b, int x, int y, int z) {
        for (int s = 0; s < 6; s++) {
            Tessellator.instance.setBrightness(b.getMixedBrightnessForBlock(blockAccess, x + SIDE[s][0], y + SIDE[s][1], z + SIDE[s][2]));
            face(s, x, y, z, b.blockIndexInTexture);
        }
        return true;
    }

    public void renderFaceYNeg(Block b, double x, double y, double z, int tex) {
        face(0, x, y, z, tex);
    }

    public void renderFaceYPos(Block b, double x, double y, double z, int tex) {
        face(1, x, y, z, tex);
    }

    public void renderFaceZNeg(Block b, double x, double y, double z, int tex) {
        face(2, x, y, z, tex);
    }

    public void renderFaceZPos(Block b, double x, double y, double z, int tex) {
        face(3, x, y, z, tex);
    }

    public void renderFaceXNeg(Block b, double x, double y, double z, int tex) {
        face(4, x, y, z, tex);
    }

    public void renderFaceXPos(Block b, double x, double y, double z, int tex) {
        face(5, x, y, z, tex);
    }

    private void face(int side, double x, double y, double z, int tex) {
        Tessellator.instance.add(side, x, y, z, overrideBlockTexture >= 0 ? overrideBlockTexture : tex, renderMinY, renderMaxY);
    }
}

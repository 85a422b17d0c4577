package thaumcraft.client.renderers;

import org.lwjgl.opengl.GL11;
import unnamed.Block;
import unnamed.IBlockAccess;
import unnamed.RenderBlocks;
import unnamed.Tessellator;

/** Helpers of the block rendering handlers. Sides in the game's order: bottom, top, north, south, west, east. */
public class BlockRenderer {
    /** An inventory cube, one texture index per side; centred on the origin if asked, as items are drawn. */
    protected void DrawFaces(RenderBlocks r, Block b, int bottom, int top, int north, int south, int west, int east, boolean centred) {
        if (centred) {
            // Shift by half a block so the 0..1 cube sits on the origin. The translate after
            // drawing undoes the shift, so later drawing is not offset.
            GL11.glTranslatef(-0.5F, -0.5F, -0.5F);
        }
        // The inventory path starts and draws its own batch. renderAllSides does neither, so it
        // must be called while the tessellator is already drawing.
        Tessellator.instance.startDrawingQuads();
        faces(r, b, 0, 0, 0, bottom, top, north, south, west, east);
        Tessellator.instance.draw();
        if (centred) {
            GL11.glTranslatef(0.5F, 0.5F, 0.5F);
        }
    }

    /** Lights what follows as the block's own place is lit. */
    protected void setBrightness(IBlockAccess world, int x, int y, int z, Block b) {
        Tessellator.instance.setBrightness(b.getMixedBrightnessForBlock(world, x, y, z));
    }

    /** All six sides of the render bounds with one texture; keepLight keeps the brightness already set instead of the block's. */
    protected void renderAllSides(IBlockAccess world, int x, int y, int z, Block b, RenderBlocks r, int tex, boolean keepLight) {
        if (!keepLight) {
            // The brightness is set first because the faces take whatever brightness is current.
            setBrightness(world, x, y, z, b);
        }
        faces(r, b, x, y, z, tex, tex, tex, tex, tex, tex);
    }

    /**
     * Expects six textures in side order: bottom, top, north (Z-), south (Z+), west (X-), east
     * (X+).
     */
    private static void faces(RenderBlocks r, Block b, double x, double y, double z, int... tex) {
        r.renderFaceYNeg(b, x, y, z, tex[0]);
        r.renderFaceYPos(b, x, y, z, tex[1]);
        r.renderFaceZNeg(b, x, y, z, tex[2]);
        r.renderFaceZPos(b, x, y, z, tex[3]);
        r.renderFaceXNeg(b, x, y, z, tex[4]);
        r.renderFaceXPos(b, x, y, z, tex[5]);
    }
}

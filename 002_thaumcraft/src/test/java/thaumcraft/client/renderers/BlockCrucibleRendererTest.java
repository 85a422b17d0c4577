/*
 * Renders the crucible-type block through its registered render id into a Tessellator that records
 * quads and a GL11 that records calls. The anonymous world returns the meta and tile fields for
 * every position, so each test chooses the block variant and its tile entity by setting those two
 * fields before it renders at (1, 2, 3). setUp clears the recorded quads and GL calls and sets the
 * tessellator colour to white, so no output carries over from one test to the next.
 */
package thaumcraft.client.renderers;

import static org.junit.jupiter.api.Assertions.*;

import cpw.mods.fml.client.registry.RenderingRegistry;
import java.util.List;
import net.minecraftforge.client.ForgeHooksClient;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import thaumcraft.Host;
import thaumcraft.api.EnumTag;
import thaumcraft.common.Config;
import thaumcraft.common.blocks.TileAlembic;
import thaumcraft.common.blocks.TileCrucible;
import unnamed.*;

class BlockCrucibleRendererTest {
    final Tessellator t = Tessellator.instance;
    final Block block = new Block(7);
    int meta;
    TileEntity tile;
    /** Light of a place: 100x + 10y + z. */
    final IBlockAccess world = new IBlockAccess() {
        public int getBlockMetadata(int x, int y, int z) {
            return meta;
        }

        public TileEntity getBlockTileEntity(int x, int y, int z) {
            return tile;
        }

        public int getLightBrightnessForSkyBlocks(int x, int y, int z, int min) {
            return 100 * x + 10 * y + z;
        }
    };
    final RenderBlocks r = new RenderBlocks(world);

    @BeforeEach
    void setUp() {
        Host.reset();
        t.quads.clear();
        t.setColorOpaque_I(0xFFFFFF);
        GL11.calls.clear();
    }

    /**
     * Renders at (1, 2, 3), where the world gives brightness 123, and returns the recorded quads;
     * this is the tessellator's own list, so callers clear it between renders.
     */
    List<Tessellator.Quad> renderWorld() {
        t.startDrawingQuads();
        assertTrue(RenderingRegistry.renderWorldBlock(r, world, 1, 2, 3, block, Config.blockCrucibleRI));
        t.draw();
        return t.quads;
    }

    @Test
    void inventoryCrucibleIsACubeAndAlembicGoesThroughItsTileRenderer() {
        RenderingRegistry.renderInventoryBlock(r, block, 0, Config.blockCrucibleRI);
        // Meta 0 draws a plain cube with one quad for each side 0 to 5: texture 10 on side 0, 12
        // on side 1 and 11 on the four walls, between a translate by -0.5 and its undo.
        assertEquals(List.of(10, 12, 11, 11, 11, 11), t.quads.stream().map(Tessellator.Quad::texture).toList());
        assertEquals(List.of(0, 1, 2, 3, 4, 5), t.quads.stream().map(Tessellator.Quad::side).toList());
        assertEquals(List.of("glTranslatef -0.5 -0.5 -0.5", "glTranslatef 0.5 0.5 0.5"), GL11.calls);

        GL11.calls.clear();
        // Meta 3 hands an alembic tile to the tile entity renderer, after a 90 degree rotate about
        // y, a translate, and enabling GL_NORMALIZE.
        RenderingRegistry.renderInventoryBlock(r, block, 3, Config.blockCrucibleRI);
        List<TileEntity> rendered = TileEntityRendererDispatcher.instance.rendered;
        assertInstanceOf(TileAlembic.class, rendered.get(rendered.size() - 1));
        assertEquals(List.of("glRotatef 90.0 0.0 1.0 0.0", "glTranslatef -0.3 -0.75 -0.5", "glEnable " + GL11.GL_NORMALIZE), GL11.calls);
    }

    @Test
    void worldCrucibleDrawsInnerWallsAndFloorLitByItsOwnPlaceOnlyWhenHoldingAspects() {
        TileCrucible crucible = new TileCrucible();
        tile = crucible;
        List<Tessellator.Quad> q = renderWorld();
        // An empty crucible draws 12 quads; the first six are its outer faces and the last six its
        // inner walls and floor.
        assertEquals(12, q.size());
        float w = 0.123F;
        // The walls (texture 13) are faces drawn with the block moved toward their side by one
        // block minus w = 0.123, and the floor faces (texture 14) with y moved by -0.75 and by
        // +0.25. Their brightness 223 is what the world returns for (2, 2, 3), one block along x,
        // and not for the crucible's own place.
        assertEquals(List.of(new Tessellator.Quad(5, 1 - 1 + w, 2, 3, 13, 0xFFFFFF, 223, 0, 1),
            new Tessellator.Quad(4, 1 + 1 - w, 2, 3, 13, 0xFFFFFF, 223, 0, 1),
            new Tessellator.Quad(3, 1, 2, 3 - 1 + w, 13, 0xFFFFFF, 223, 0, 1),
            new Tessellator.Quad(2, 1, 2, 3 + 1 - w, 13, 0xFFFFFF, 223, 0, 1),
            new Tessellator.Quad(1, 1, 2 - 0.75, 3, 14, 0xFFFFFF, 223, 0, 1),
            new Tessellator.Quad(0, 1, 2 + 0.25, 3, 14, 0xFFFFFF, 223, 0, 1)), q.subList(6, 12));

        crucible.tags.add(new EnumTag(0), 1);
        t.quads.clear();
        // Once the crucible holds an aspect, the inner quads take 123, the brightness of (1, 2, 3)
        // itself.
        assertTrue(renderWorld().subList(6, 12).stream().allMatch(quad -> quad.brightness() == 123));
    }

    @Test
    void worldAlembicDrawsItsLiquidToItsFillInItsAspectsColourAndResetsTheBounds() {
        TileAlembic alembic = new TileAlembic();
        alembic.tag = new EnumTag(0x40C0FF);
        alembic.amount = 8;
        tile = alembic;
        meta = 2;
        List<Tessellator.Quad> q = renderWorld();
        assertEquals(6, q.size());
        // With amount 8 the fill top is 0.25 + 8 / 32 × 0.5625 = 0.25 + 0.140625 = 0.390625.
        double top = 0.25F + 8F / 32F * 0.5625F;
        for (Tessellator.Quad quad : q) {
            // Each of the six faces carries texture 18, the aspect's colour 0x40C0FF and
            // brightness 200, and spans y from 0.25 up to that top.
            assertEquals(List.of(18, 0x40C0FF, 200, 0.25, top), List.of(quad.texture(), quad.color(), quad.brightness(), quad.minY(), quad.maxY()));
        }
        // After drawing, the renderer sets the GL colour back to white, leaves no texture bound,
        // and returns the block bounds and renderer bounds to the full cube.
        assertEquals("glColor3f 1.0 1.0 1.0", GL11.calls.get(GL11.calls.size() - 1));
        assertTrue(ForgeHooksClient.boundTextures.isEmpty());
        assertEquals(List.of(0.0, 0.0, 0.0, 1.0, 1.0, 1.0), List.of(block.minX, block.minY, block.minZ, block.maxX, block.maxY, block.maxZ));
        assertEquals(List.of(0.0, 1.0, 1.0), List.of(r.renderMinY, r.renderMaxY, r.renderMaxX));

        alembic.amount = 0;
        t.quads.clear();
        // With amount 0 nothing is drawn at all.
        assertTrue(renderWorld().isEmpty());
    }
}

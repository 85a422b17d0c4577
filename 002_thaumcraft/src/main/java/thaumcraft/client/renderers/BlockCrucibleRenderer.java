/*
 * Draws the crucible block family through the simple block rendering hook, using the render id
 * taken from Config. Metadata 0 is drawn as a full cube plus inset faces that form the inner walls
 * and floor. Metadata 1 to 4 draw an alembic: in the inventory as a rotated tile entity model, and
 * in the world as a coloured liquid column whose height follows the stored amount. The world path
 * sets the block bounds to a full cube again before returning.
 */
package thaumcraft.client.renderers;

import cpw.mods.fml.client.registry.ISimpleBlockRenderingHandler;

import net.minecraftforge.client.ForgeHooksClient;

import org.lwjgl.opengl.GL11;

import thaumcraft.common.Config;
import thaumcraft.common.blocks.TileAlembic;
import thaumcraft.common.blocks.TileCrucible;

import unnamed.Block;
import unnamed.IBlockAccess;
import unnamed.RenderBlocks;
import unnamed.Tessellator;
import unnamed.TileEntity;
import unnamed.TileEntityRendererDispatcher;

public class BlockCrucibleRenderer extends BlockRenderer implements ISimpleBlockRenderingHandler {
	
	@Override
	public void renderInventoryBlock(Block block, int metadata, int modelID,RenderBlocks renderer) {
		
		if(metadata==0) {
			block.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
			renderer.setRenderBoundsFromBlock(block);
			// Texture indices 10, 12 and 11 are passed as given, with the last flag set to true.
			DrawFaces(renderer, block, 10, 12, 11, 11, 11, 11, true);
		}

		if(metadata>=1 && metadata<=4) {
			
			// Rotation and offset move a new TileAlembic, drawn at the origin by the tile
			// renderer, into place for the inventory view.
			GL11.glRotatef(90F, 0F, 1F, 0F);
			GL11.glTranslatef(-0.3F, -0.75F, -.5F);
	        TileEntityRendererDispatcher.instance.renderTileEntityAt(new TileAlembic(), 0.0D, 0.0D, 0.0D, 0.0F);
			GL11.glEnable(GL11.GL_NORMALIZE);
		}
	}

    @Override
    public boolean renderWorldBlock(IBlockAccess world, int x, int y, int z, Block block, int modelId, RenderBlocks renderer) {
    	
    	// Metadata chooses the variant; values above 4 draw nothing here but still reach the
    	// bounds reset below.
    	int metadata = world.getBlockMetadata(x, y, z);
		
    	if(metadata==0) {
			block.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
			renderer.setRenderBoundsFromBlock(block);
			renderer.renderStandardBlock(block, x, y, z);
			
			int texStrunk = 13;
			int texStrunkTop = 14;
			// Each inner face is an outer face moved one block minus this wall thickness inward.
			// For example, renderFaceXPos at x-1+0.123 puts the +X face at x+0.123, the inside of
			// the west wall; the two Y faces put the floor surface at y+0.25.
			float width = 0.123F;
			// Casts without a null check, so a crucible block must always carry a TileCrucible;
			// setBrightness is called only when it holds at least one tag.
			if(((TileCrucible)world.getBlockTileEntity(x, y, z)).tags.size()>0)
				setBrightness(world, x, y, z, block);
			// inner walls and floor of the crucible
			renderer.renderFaceXPos(block, x-1.0F+width, y, z, texStrunk);
			renderer.renderFaceXNeg(block, x+1.0F-width, y, z, texStrunk);
			renderer.renderFaceZPos(block, x, y, z-1.0F+width, texStrunk);
			renderer.renderFaceZNeg(block, x, y, z+1.0F-width, texStrunk);
			renderer.renderFaceYPos(block, x, y-1.0F+0.25F, z, texStrunkTop);
			renderer.renderFaceYNeg(block, x, y+1.0F-0.75F, z, texStrunkTop);
		}
		
    	if(metadata>=1 && metadata<=4) {
            
            TileEntity te = world.getBlockTileEntity(x, y, z);
            
            if(te!=null && te instanceof TileAlembic && ((TileAlembic)te).amount>0) {
                // The fill fraction is scaled so a full alembic reaches 0.25+0.5625=0.8125 of the
                // block. For example, amount 32 of maxAmount 64 gives 0.5*0.5625=0.28125, so the
                // top is at 0.53125.
                float scale = (float)((TileAlembic)te).amount / (float)((TileAlembic)te).maxAmount;
                scale = scale * 0.5625F;
            		
                ForgeHooksClient.bindTexture("/thaumcraft/resources/ss_world.png", 0);
                Tessellator t = Tessellator.instance;
                // The liquid is tinted with the colour of the stored tag at a fixed brightness of
                // 200, and drawn on all sides with texture 18 from the bound sheet.
                t.setColorOpaque_I(((TileAlembic)te).tag.color);
                t.setBrightness(200);
                
                block.setBlockBounds(0.275F, 0.25F, 0.275F, 0.725F, 0.25F+scale, 0.725F);
        		renderer.setRenderBoundsFromBlock(block);
        		renderAllSides(world, x, y, z, block, renderer, 18, true);
                // Colour is reset to white and the texture unbound so later blocks are not tinted.
                GL11.glColor3f(1.0F, 1.0F, 1.0F);
                ForgeHooksClient.unbindTexture();
            }
            
    	}
		
        renderer.overrideBlockTexture = -1;
		
		// Bounds are block-wide state, so both variants leave them as a full cube for the next
		// render.
		block.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        renderer.setRenderBoundsFromBlock(block);
    	return true;
    }

    @Override
    public boolean shouldRender3DInInventory() {
        return true;
    }

    @Override
    public int getRenderId() {
        return Config.blockCrucibleRI;
    }

}

// Stand-in for FML 1.4: RenderingRegistry; block render ids past the game's own, and the handler for each.
package cpw.mods.fml.client.registry;

import java.util.HashMap;
import java.util.Map;
import unnamed.Block;
import unnamed.IBlockAccess;
import unnamed.RenderBlocks;

public class RenderingRegistry {
    private static int nextRenderId = 36;
    private static final Map<Integer, ISimpleBlockRenderingHandler> blockRenderers = new HashMap<>();

    public static int getNextAvailableRenderId() {
        return nextRenderId++;
    }

    public static void registerBlockHandler(ISimpleBlockRenderingHandler handler) {
        blockRenderers.put(handler.getRenderId(), handler);
    }

    public static boolean renderWorldBlock(RenderBlocks renderer, IBlockAccess world, int x, int y, int z, Block block, int modelId) {
        ISimpleBlockRenderingHandler h = blockRenderers.get(modelId);
        return h != null && h.renderWorldBlock(world, x, y, z, block, modelId, renderer);
    }

    public static void renderInventoryBlock(RenderBlocks renderer, Block block, int metadata, int modelId) {
        ISimpleBlockRenderingHandler h = blockRenderers.get(modelId);
        if (h != null) {
            h.renderInventoryBlock(block, metadata, modelId, renderer);
        }
    }
}

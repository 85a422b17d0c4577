// Stand-in for Minecraft 1.4: TileEntityRendererDispatcher, keeping the tiles it is asked to render.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TileEntityRendererDispatcher {
    public static TileEntityRendererDispatcher instance = new TileEntityRendererDispatcher();
    public final List<TileEntity> rendered = new ArrayList<>();

    public void renderTileEntityAt(TileEntity te, double x, double y, double z, float partialTicks) {
        rendered.add(te);
    }
}

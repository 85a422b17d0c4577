// Stand-in for Minecraft 1.12: a world, holding the tile entities by position.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

public abstract class World {
    private final Map<Long, TileEntity> tiles = new HashMap<>();

    public TileEntity func_175625_s(BlockPos pos) {
        return tiles.get(pos.func_177986_g());
    }

    public void func_175690_a(BlockPos pos, TileEntity tile) {
        tiles.put(pos.func_177986_g(), tile);
    }
}

// Stand-in for Minecraft 1.4: World, with its entities and tile entities.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * spawnEntityInWorld always adds the entity and returns true, unlike Minecraft, which can refuse
 * an entity whose chunk is not loaded.
 */
public class World {
    public final WorldProvider worldProvider = new WorldProvider();
    private final List<Entity> loadedEntityList = new ArrayList<>();
    private final Map<List<Integer>, TileEntity> tiles = new HashMap<>();

    public boolean spawnEntityInWorld(Entity e) {
        return loadedEntityList.add(e);
    }

    public Entity getEntityByID(int id) {
        for (Entity e : loadedEntityList) {
            if (e.entityId == id) {
                return e;
            }
        }
        return null;
    }

    public TileEntity getBlockTileEntity(int x, int y, int z) {
        return tiles.get(List.of(x, y, z));
    }

    public void setBlockTileEntity(int x, int y, int z, TileEntity te) {
        tiles.put(List.of(x, y, z), te);
    }
}

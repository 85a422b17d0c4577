package thaumcraft.proxies;

import net.minecraft.world.World;

// The proxy on a dedicated server, which has no client world.
public class CommonProxy {
    /**
     * Always null on a dedicated server, so callers must handle having no client world.
     */
    public World getClientWorld() {
        return null;
    }
}

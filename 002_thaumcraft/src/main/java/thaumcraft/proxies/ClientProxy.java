package thaumcraft.proxies;

import net.minecraft.world.World;
import net.minecraftforge.fml.client.FMLClientHandler;

// The proxy on a client: its world, or null while none is loaded.
public class ClientProxy extends CommonProxy {
    @Override
    public World getClientWorld() {
        // Read on each call, so it follows world loads and unloads.
        return FMLClientHandler.instance().getClient().field_71441_e;
    }
}

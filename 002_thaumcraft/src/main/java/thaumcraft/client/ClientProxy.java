/*
 * The client side of the proxy. Its constructor reserves the next render id for the crucible and
 * registers the crucible renderer. Packets meant for everyone go to the server. The effect hooks
 * that the server leaves empty add particles here.
 */
package thaumcraft.client;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.network.PacketDispatcher;
import thaumcraft.client.fx.FXBolt;
import thaumcraft.client.fx.FXSparkle;
import thaumcraft.client.renderers.BlockCrucibleRenderer;
import thaumcraft.common.CommonProxy;
import thaumcraft.common.Config;
import unnamed.Entity;
import unnamed.ModLoader;
import unnamed.Packet;
import unnamed.World;

public class ClientProxy extends CommonProxy {
    public ClientProxy() {
        Config.blockCrucibleRI = RenderingRegistry.getNextAvailableRenderId();
        RenderingRegistry.registerBlockHandler(new BlockCrucibleRenderer());
    }

    /** From a client, "all" is the server. */
    @Override
    public void sendCustomPacketToAll(Packet pkt) {
        PacketDispatcher.sendPacketToServer(pkt);
    }

    /** A few sparkles of that colour rising from random points of the block. */
    @Override
    public void blockSparkle(World world, int x, int y, int z, int color) {
        // Five sparkles start at random points in the block's cube; with m of 1 each lives 8 ticks
        // and rises 0.5 blocks, 0.0625 per tick.
        for (int i = 0; i < 5; i++) {
            double px = x + Math.random(), py = y + Math.random(), pz = z + Math.random();
            ModLoader.getMinecraftInstance().effectRenderer.addEffect(new FXSparkle(world, px, py, pz, px, py + 0.5, pz, 1.5F, color, 1));
        }
    }

    @Override
    public void bolt(World world, Entity from, Entity to) {
        // About two bolt points per block: entities 3 blocks apart give 7 points.
        ModLoader.getMinecraftInstance().effectRenderer.addEffect(new FXBolt(world, from.posX, from.posY, from.posZ, to.posX, to.posY, to.posZ));
    }

    @Override
    public World getClientWorld() {
        return ModLoader.getMinecraftInstance().theWorld;
    }
}

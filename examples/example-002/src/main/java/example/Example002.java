/*
 * Runs both of the mod's networking paths, one after the other, on one client and its server. The
 * first path loads the mod under FML as a client and sends a block sparkle to Alice. It prints
 * each recorded packet, hands it to the client handler and reads the sparkles. The second path
 * constructs the newer mod and installs the client proxy named by its SidedProxy annotation. It
 * then sends a wisp zap, delivers it to a player standing nearby and reads the queued bolt.
 */
package example;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Side;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.PacketDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.SidedProxy;
import thaumcraft.client.fx.FXSparkle;
import thaumcraft.client.fx.beams.FXBolt;
import thaumcraft.common.PacketHandler;
import thaumcraft.common.lib.network.fx.ExternalPacketFXWispZap;
import thaumcraft.proxies.CommonProxy;
import unnamed.EntityClientPlayerMP;
import unnamed.EntityPlayerMP;
import unnamed.NetworkManager;
import unnamed.Packet250CustomPayload;
import unnamed.World;

// Plays the host of both eras on one machine: a client and its server.
public class Example002 {
    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        MinecraftServer server = new MinecraftServer();

        // Old era: FML loads the mod as a client, then a block sparkle goes from the server to Alice's client.
        Loader.loadMod(thaumcraft.common.Thaumcraft.class, Side.CLIENT);
        EntityPlayerMP alice = new EntityPlayerMP(new World(), "Alice");
        server.playerEntityList.add(alice);
        mc.theWorld = new World();
        mc.thePlayer = new EntityClientPlayerMP(mc.theWorld, "Alice");
        PacketHandler.sendBlockSparkleFXPacket((short) 10, (short) 64, (short) -5, (byte) 3, alice);
        for (PacketDispatcher.Sent s : PacketDispatcher.sent) {
            Packet250CustomPayload p = (Packet250CustomPayload) s.packet();
            // Each recorded packet here is addressed to Alice, so the recipient is cast to read
            // her name; the data length and channel are printed first.
            System.out.println("1.4: server sent " + p.data.length + " bytes on " + p.channel + " to " + ((EntityPlayerMP) s.to()).username);
            // Each packet goes to the client handler with a fresh NetworkManager and with
            // mc.thePlayer as the receiving player.
            NetworkRegistry.instance().handleCustomPacket(p, new NetworkManager(), mc.thePlayer);
        }
        FXSparkle fx = (FXSparkle) mc.effectRenderer.effects.get(0);
        System.out.printf("1.4: client shows %d sparkles of colour %d, the first at %.2f %.2f %.2f%n",
                mc.effectRenderer.effects.size(), fx.particle, fx.posX, fx.posY, fx.posZ);

        // 1.12: FML constructs the mod and fills its proxy for the client; a wisp zap goes to the players near it.
        new thaumcraft.Thaumcraft();
        // The client-side class name is read from the annotation on the proxy field, and the class
        // is built through its no-argument constructor, as FML does on a client.
        SidedProxy sided = thaumcraft.Thaumcraft.class.getField("proxy").getAnnotation(SidedProxy.class);
        thaumcraft.Thaumcraft.proxy = (CommonProxy) Class.forName(sided.clientSide()).getDeclaredConstructor().newInstance();
        mc.field_71441_e = new WorldClient();
        mc.field_71439_g = new EntityPlayerSP(mc.field_71441_e);
        net.minecraft.entity.player.EntityPlayerMP near = new net.minecraft.entity.player.EntityPlayerMP(new WorldServer());
        // near's field_70165_t is set to 5, which matches the printed 5 blocks from the zap that
        // starts at (0, 0, 0).
        near.field_70165_t = 5;
        ExternalPacketFXWispZap.zap(new BlockPos(0, 0, 0), new BlockPos(3, 1, 4), 0);
        var got = thaumcraft.common.lib.network.PacketHandler.INSTANCE.deliverTo(near);
        // got.get(0) relies on the zap having reached near.
        System.out.println("1.12: client of a player 5 blocks away got " + got.size() + " " + got.get(0).getClass().getSimpleName());
        FXBolt b = (FXBolt) mc.field_71452_i.queue.remove();
        // With block-centre ends, the bolt runs from 0.5 0.5 0.5 to 3.5 1.5 4.5.
        System.out.printf("1.12: client queued a bolt from %.1f %.1f %.1f to %.1f %.1f %.1f%n", b.x, b.y, b.z, b.tx, b.ty, b.tz);
    }
}

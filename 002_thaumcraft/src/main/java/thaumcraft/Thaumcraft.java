/*
 * Registers the mod's three network messages when FML constructs the mod, each class acting as
 * both handler and message, with discriminators 0 to 2. The wisp zap and the golem craft reply are
 * handled on the client; the golem craft request is handled on the server.
 */
package thaumcraft;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.relauncher.Side;
import thaumcraft.common.lib.network.PacketHandler;
import thaumcraft.common.lib.network.fx.ExternalPacketFXWispZap;
import thaumcraft.common.lib.network.misc.PacketGolemCraftToClient;
import thaumcraft.common.lib.network.misc.PacketGolemCraftToServer;
import thaumcraft.proxies.CommonProxy;

// The 1.12 mod class: FML constructs it, then fills proxy for the side it runs on.
@Mod(modid = "thaumcraft")
public class Thaumcraft {
    @SidedProxy(clientSide = "thaumcraft.proxies.ClientProxy", serverSide = "thaumcraft.proxies.CommonProxy")
    public static CommonProxy proxy;

    public Thaumcraft() {
        // Discriminators identify messages on the wire, so the same numbers must be registered on
        // both sides.
        PacketHandler.INSTANCE.registerMessage(ExternalPacketFXWispZap.class, ExternalPacketFXWispZap.class, 0, Side.CLIENT);
        PacketHandler.INSTANCE.registerMessage(PacketGolemCraftToServer.class, PacketGolemCraftToServer.class, 1, Side.SERVER);
        PacketHandler.INSTANCE.registerMessage(PacketGolemCraftToClient.class, PacketGolemCraftToClient.class, 2, Side.CLIENT);
    }
}

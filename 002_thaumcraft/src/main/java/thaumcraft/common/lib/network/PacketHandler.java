package thaumcraft.common.lib.network;

import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

// The mod's 1.12 network channel; Thaumcraft registers its messages.
public class PacketHandler {
    /**
     * The channel name must be the same on client and server.
     */
    public static final SimpleNetworkWrapper INSTANCE = new SimpleNetworkWrapper("thaumcraft");
}

/*
 * Opens the mod's single channel, "thaumcraft:main", and registers its two server-to-client
 * messages. Client and server accept each other only when the remote version string equals
 * VERSION.
 */
package vellenix.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's channel; both sides must run the same protocol version. */
public final class TCNetwork {
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("thaumcraft:main"), () -> VERSION, VERSION::equals, VERSION::equals);

    /** Registers the messages; the mod class calls it once. */
    public static void register() {
        // The ids 0 and 1 are the discriminators sent on the wire, so both sides must map each id
        // to the same message class.
        CHANNEL.registerMessage(0, LegacyEffectPacket.class, LegacyEffectPacket::encode, LegacyEffectPacket::decode,
                LegacyEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, WandAttributesPacket.class, WandAttributesPacket::encode, WandAttributesPacket::decode,
                WandAttributesPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private TCNetwork() {}
}

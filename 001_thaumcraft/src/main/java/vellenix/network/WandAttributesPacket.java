/*
 * Syncs the wand attribute table from server to client. At each login the server refreshes its
 * table through WandAttributes.refreshServer and sends it to that player alone. The client applies
 * it with WandAttributes.accept on the main thread and clears it on logout.
 */
package vellenix.network;

import java.util.function.Supplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import thaumcraft.api.wands.WandAttributes;

/** The server's wand attribute table, sent to each player at login; the client reads its copy until it leaves. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public record WandAttributesPacket(JsonObject table) {
    public void encode(FriendlyByteBuf buffer) {
        // The whole table travels as one JSON text. decode parses it back, and getAsJsonObject
        // throws if that text is not an object.
        buffer.m_130070_(table.toString());
    }

    public static WandAttributesPacket decode(FriendlyByteBuf buffer) {
        return new WandAttributesPacket(JsonParser.parseString(buffer.m_130277_()).getAsJsonObject());
    }

    /** Taken on the client's main thread. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> WandAttributes.accept(table));
        context.get().setPacketHandled(true);
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // The cast relies on the login event firing server-side, where the entity is a
        // ServerPlayer.
        TCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) event.getEntity()),
                new WandAttributesPacket(WandAttributes.refreshServer()));
    }

    /** Client-only events, kept apart so a dedicated server never loads them. */
    @Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
    public static final class Client {
        private Client() {}

        @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing here means the next connection starts without the previous server's table
            // until its own login packet arrives.
            WandAttributes.clearClient();
        }
    }
}

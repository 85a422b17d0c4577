// Stand-in for Forge 47: message channel that records sends and can deliver to the registered handler.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {}

    /** One send: the target and the message. */
    public record Sent(PacketDistributor.PacketTarget target, Object message) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                                    Optional<NetworkDirection> direction) {
        if (codecs.values().stream().anyMatch(codec -> codec.index() == index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        codecs.put(type, new Codec<>(index, encoder, decoder, consumer, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only checks that the type is registered; Forge also encodes the message when it is sent.
        codec(message);
        sent.add(new Sent(target, message));
    }

    /** Stand-in only: everything sent so far, oldest first. */
    public List<Sent> sent() { return sent; }

    /**
     * Stand-in only: carries the message to the receiving side as the game would: encoded to bytes, decoded, then given to the
     * registered handler with a context (sender is null for messages to the client). A message arriving in a direction it was
     * not registered for is dropped. Returns whether the handler marked it handled.
     */
    public <M> boolean deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Codec<M> codec = codec(message);
        if (codec.direction().filter(expected -> expected != direction).isPresent()) return false;
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder().accept(message, buffer);
        M decoded = codec.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.consumer().accept(decoded, () -> context);
        return context.getPacketHandled();
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        return codec;
    }
}

// Stand-in for Forge 1.12: a message channel. It records each message sent, encoded as the real one does
// (discriminator byte, then toBytes), with its addressees, and hands it, decoded again, to the other side.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private final Map<Class<?>, Integer> ids = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<>();
    private final Map<List<Object>, IMessageHandler<?, ?>> handlers = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    private record Sent(ByteBuf bytes, Predicate<EntityPlayerMP> to, Set<EntityPlayerMP> handed) {
    }

    /**
     * The channel name is ignored here, while Forge opens a network channel under that name.
     */
    public SimpleNetworkWrapper(String channelName) {
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        ids.put(type, discriminator);
        types.put(discriminator, type);
        handlers.put(List.of(side, type), make(handler));
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        send(message, p -> p.field_71093_bK == point.dimension && square(p.field_70165_t - point.x)
                + square(p.field_70163_u - point.y) + square(p.field_70161_v - point.z) < square(point.range));
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        send(message, p -> p == player);
    }

    // Hands this player's client each message addressed to it that it has not had yet; returns them as decoded there.
    public List<IMessage> deliverTo(EntityPlayerMP player) {
        List<IMessage> got = new ArrayList<>();
        for (Sent s : sent) {
            if (s.to.test(player) && s.handed.add(player)) {
                got.add(receive(s.bytes.duplicate(), Side.CLIENT, new MessageContext(null)));
            }
        }
        return got;
    }

    // Hands a message from this player's client to the server.
    public void deliverToServer(IMessage message, EntityPlayerMP from) {
        receive(encode(message), Side.SERVER, new MessageContext(new NetHandlerPlayServer(from)));
    }

    private void send(IMessage message, Predicate<EntityPlayerMP> to) {
        // Nothing is transmitted: a recorded message reaches a client only when deliverTo is
        // called for that player.
        sent.add(new Sent(encode(message), to, new HashSet<>()));
    }

    private ByteBuf encode(IMessage message) {
        ByteBuf buf = Unpooled.buffer().writeByte(ids.get(message.getClass()));
        message.toBytes(buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private IMessage receive(ByteBuf buf, Side side, MessageContext context) {
        Class<? extends IMessage> type = types.get((int) buf.readUnsignedByte());
        IMessage message = make(type);
        // The handler's return value is dropped here, whereas Forge sends a non-null reply back to
        // the sender.
        message.fromBytes(buf);
        ((IMessageHandler<IMessage, ?>) handlers.get(List.of(side, type))).onMessage(message, context);
        return message;
    }

    private static double square(double d) {
        return d * d;
    }

    private static <T> T make(Class<? extends T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " has no public no-argument constructor", e);
        }
    }
}

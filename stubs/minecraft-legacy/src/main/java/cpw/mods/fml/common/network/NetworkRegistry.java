// Stand-in for FML 1.4: NetworkRegistry; hands an arriving packet to the handlers of its channel and connection events to the connection handlers.
package cpw.mods.fml.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.NetClientHandler;
import unnamed.NetworkManager;
import unnamed.Packet1Login;
import unnamed.Packet250CustomPayload;

public class NetworkRegistry {
    private static final NetworkRegistry INSTANCE = new NetworkRegistry();
    private final Map<String, List<IPacketHandler>> packetHandlers = new HashMap<>();
    private final List<IConnectionHandler> connectionHandlers = new ArrayList<>();

    public static NetworkRegistry instance() {
        return INSTANCE;
    }

    public void registerChannel(IPacketHandler handler, String channel) {
        packetHandlers.computeIfAbsent(channel, c -> new ArrayList<>()).add(handler);
    }

    public void registerConnectionHandler(IConnectionHandler handler) {
        connectionHandlers.add(handler);
    }

    /** A packet arriving at this end of a connection; player is the client's own player, or on the server the sender. */
    public void handleCustomPacket(Packet250CustomPayload packet, NetworkManager manager, Player player) {
        for (IPacketHandler h : packetHandlers.getOrDefault(packet.channel, List.of())) {
            h.onPacketData(manager, packet, player);
        }
    }

    public void clientLoggedIn(NetClientHandler handler, NetworkManager manager, Packet1Login login) {
        connectionHandlers.forEach(h -> h.clientLoggedIn(handler, manager, login));
    }

    public void playerLoggedIn(Player player, NetClientHandler handler, NetworkManager manager) {
        connectionHandlers.forEach(h -> h.playerLoggedIn(player, handler, manager));
    }

    public void connectionClosed(NetworkManager manager) {
        connectionHandlers.forEach(h -> h.connectionClosed(manager));
    }
}

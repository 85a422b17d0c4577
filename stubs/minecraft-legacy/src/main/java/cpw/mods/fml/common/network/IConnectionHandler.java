// Stand-in for FML 1.4: IConnectionHandler, as this code's handler declares it.
package cpw.mods.fml.common.network;

import net.minecraft.server.MinecraftServer;
import unnamed.NetClientHandler;
import unnamed.NetHandler;
import unnamed.NetworkManager;
import unnamed.Packet1Login;

public interface IConnectionHandler {
    void playerLoggedIn(Player player, NetClientHandler netHandler, NetworkManager manager);

    String connectionReceived(NetHandler netHandler, NetworkManager manager);

    void connectionOpened(NetClientHandler netClientHandler, String server, int port, NetworkManager manager);

    void connectionOpened(NetClientHandler netClientHandler, MinecraftServer server, NetworkManager manager);

    void connectionClosed(NetworkManager manager);

    void clientLoggedIn(NetClientHandler clientHandler, NetworkManager manager, Packet1Login login);
}

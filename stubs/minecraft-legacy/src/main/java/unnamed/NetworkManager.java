// Stand-in for Minecraft 1.4: NetworkManager, one end of a connection.
package unnamed;

public class NetworkManager {
}

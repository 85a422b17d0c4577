// Stand-in for Minecraft 1.4: NetHandler, the handler of a connection's packets.
package unnamed;

public abstract class NetHandler {
}

// Stand-in for Minecraft 1.4: Packet.
package unnamed;

public abstract class Packet {
}

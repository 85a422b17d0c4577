// Stand-in for Minecraft 1.4: Packet1Login, the login reply.
package unnamed;

public class Packet1Login extends Packet {
}

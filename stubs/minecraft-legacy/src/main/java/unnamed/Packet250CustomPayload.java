// Stand-in for Minecraft 1.4: Packet250CustomPayload, a mod's packet on a named channel.
package unnamed;

public class Packet250CustomPayload extends Packet {
    public String channel;
    public int length;
    public byte[] data;
    public boolean isChunked;
}

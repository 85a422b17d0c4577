// Stand-in for Minecraft 1.4: NetClientHandler, the client's end of the connection.
package unnamed;

import net.minecraft.client.Minecraft;

public class NetClientHandler extends NetHandler {
    private final Minecraft mc;

    public NetClientHandler(Minecraft mc) {
        this.mc = mc;
    }

    public EntityClientPlayerMP getPlayer() {
        return mc.thePlayer;
    }
}

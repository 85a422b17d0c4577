// Stand-in for Minecraft 1.4: the client; the one constructed last is the running client.
package net.minecraft.client;

import unnamed.EffectRenderer;
import unnamed.EntityClientPlayerMP;
import unnamed.World;

public class Minecraft {
    private static Minecraft theMinecraft;
    public EntityClientPlayerMP thePlayer;
    public World theWorld;
    public final EffectRenderer effectRenderer = new EffectRenderer();

    public Minecraft() {
        theMinecraft = this;
    }
}

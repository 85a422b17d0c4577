// Stand-in for Minecraft (1.4 and 1.12): the client; the one constructed last is the running client.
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

    // 1.12 members. The stand-in has one thread, the main one, so a scheduled task runs at once.
    public net.minecraft.client.entity.EntityPlayerSP field_71439_g;
    public net.minecraft.client.multiplayer.WorldClient field_71441_e;
    public net.minecraft.client.particle.ParticleManager field_71452_i = new net.minecraft.client.particle.ParticleManager();

    public static Minecraft func_71410_x() {
        // Makes a client when none exists; the game returns its stored instance, even if null.
        return theMinecraft != null ? theMinecraft : new Minecraft();
    }

    public com.google.common.util.concurrent.ListenableFuture<Object> func_152344_a(Runnable task) {
        task.run();
        return com.google.common.util.concurrent.Futures.immediateFuture(null);
    }
    // end of 1.12 members
}

// Stand-in for Minecraft (old era and 1.12): the client.
package net.minecraft.client;

public class Minecraft {
    // 1.12 members. The stand-in has one thread, the main one, so a scheduled task runs at once.
    private static final Minecraft field_71432_P = new Minecraft();
    public net.minecraft.client.entity.EntityPlayerSP field_71439_g;
    public net.minecraft.client.multiplayer.WorldClient field_71441_e;
    public net.minecraft.client.particle.ParticleManager field_71452_i = new net.minecraft.client.particle.ParticleManager();

    public static Minecraft func_71410_x() {
        return field_71432_P;
    }

    public com.google.common.util.concurrent.ListenableFuture<Object> func_152344_a(Runnable task) {
        task.run();
        return com.google.common.util.concurrent.Futures.immediateFuture(null);
    }
    // end of 1.12 members
}

// Stand-in for Minecraft 1.12: the particle manager; added particles wait in its queue for the next tick.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Queue;

public class ParticleManager {
    public final Queue<Particle> queue = new ArrayDeque<>();

    public void func_78873_a(Particle particle) {
        if (particle != null) {
            queue.add(particle);
        }
    }
}

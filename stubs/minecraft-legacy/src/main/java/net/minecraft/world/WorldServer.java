// Stand-in for Minecraft 1.12: a server world, which runs tasks on the server thread.
package net.minecraft.world;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import net.minecraft.util.IThreadListener;

public class WorldServer extends World implements IThreadListener {
    // The stand-in has one thread, the main one, so the task runs at once.
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        task.run();
        return Futures.immediateFuture(null);
    }
}

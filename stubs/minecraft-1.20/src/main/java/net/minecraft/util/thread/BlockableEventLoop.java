// Stand-in for Minecraft 1.20.1: an executor bound to one thread.
package net.minecraft.util.thread;

public abstract class BlockableEventLoop<R extends Runnable> {
    protected abstract Thread m_6304_();

    public boolean m_18695_() { return Thread.currentThread() == m_6304_(); }
}

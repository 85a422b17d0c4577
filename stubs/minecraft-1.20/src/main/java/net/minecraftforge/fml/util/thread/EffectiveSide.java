// Stand-in for Forge 47: logical side of the current thread (server threads run in the server group).
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public class EffectiveSide {
    public static LogicalSide get() {
        return Thread.currentThread().getThreadGroup() instanceof SidedThreadGroup group ? group.getSide() : LogicalSide.CLIENT;
    }
}

// Stand-in for Forge 47: the thread group the server thread is started in.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

public final class SidedThreadGroups {
    public static final SidedThreadGroup SERVER = new SidedThreadGroup(LogicalSide.SERVER);
}

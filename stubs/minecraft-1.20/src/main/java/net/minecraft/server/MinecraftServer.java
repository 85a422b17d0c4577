// Stand-in for Minecraft 1.20.1: the server, its main thread and its levels.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;

public class MinecraftServer extends BlockableEventLoop<Runnable> {
    private final Thread serverThread;
    /**
     * Each ServerLevel adds itself here when built; the real server puts the levels in while
     * creating them.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Thread serverThread) { this.serverThread = serverThread; }

    @Override protected Thread m_6304_() { return serverThread; }

    /** Forge: the live map of loaded levels. */
    public Map<ResourceKey<Level>, ServerLevel> forgeGetWorldMap() { return levels; }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
}

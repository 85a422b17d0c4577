// Stand-in for Minecraft 1.4: the server, with the players logged in; the one constructed last is the running server.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import unnamed.EntityPlayerMP;

public class MinecraftServer {
    private static MinecraftServer mcServer;
    public final List<EntityPlayerMP> playerEntityList = new ArrayList<>();

    public MinecraftServer() {
        mcServer = this;
    }

    public static MinecraftServer getServer() {
        return mcServer;
    }
}

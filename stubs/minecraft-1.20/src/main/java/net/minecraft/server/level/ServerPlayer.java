// Stand-in for Minecraft 1.20.1: a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Starts at the origin, not at the level's shared spawn.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, new BlockPos(0, 0, 0), 0, profile); }
}

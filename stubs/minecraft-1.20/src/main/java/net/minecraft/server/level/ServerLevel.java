// Stand-in for Minecraft 1.20.1: a server level, loaded into its server, with entities and saved data.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * A tick here only advances game time; Minecraft's also ticks entities, block entities and
 * weather.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        server.forgeGetWorldMap().put(dimension, this);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    /** One game tick: advances the game time. */
    public void m_8793_(BooleanSupplier hasTimeLeft) { gameTime++; }

    /** Adds the entity unless one with its UUID is already present. */
    public boolean m_7967_(Entity entity) {
        if (entities.containsKey(entity.m_20148_())) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public Entity m_8791_(UUID id) { return entities.get(id); }

    public DimensionDataStorage m_8895_() { return dataStorage; }
}

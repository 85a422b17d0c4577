// Stand-in for Minecraft 1.20.1: block states, block entities and entities in chunks loaded on write.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds blocks, block entities and entities in plain maps; a chunk counts as loaded only after a
 * write into it.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<UUID, Entity> entities = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public MinecraftServer m_7654_() { return null; }

    public long m_46467_() { return gameTime; }

    @Override public RandomSource m_213780_() { return f_46441_; }

    @Override public boolean m_7232_(int chunkX, int chunkZ) { return loadedChunks.contains((long) chunkX << 32 | chunkZ & 0xFFFFFFFFL); }

    private void load(BlockPos pos) { loadedChunks.add((long) (pos.m_123341_() >> 4) << 32 | (pos.m_123343_() >> 4) & 0xFFFFFFFFL); }

    @Override public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /**
     * Always returns true, even for an unchanged state, which vanilla reports as false, and sends
     * no neighbour updates.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        load(pos);
        states.put(pos.m_7949_(), state);
        return true;
    }

    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && entity.m_58901_()) {
            blockEntities.remove(pos);
            return null;
        }
        return entity;
    }

    /** Places the block entity at its position in this level, removing one it replaces; Forge then calls its onLoad. */
    public void m_151523_(BlockEntity entity) {
        // Unlike vanilla, the block state here is not checked for a block entity before the entity
        // is stored.
        BlockPos pos = entity.m_58899_();
        load(pos);
        entity.m_142339_(this);
        entity.m_6339_();
        BlockEntity old = blockEntities.put(pos, entity);
        if (old != null && old != entity) old.m_7651_();
        entity.onLoad();
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public Entity m_6815_(int id) {
        return entities.values().stream().filter(entity -> entity.m_19879_() == id).findFirst().orElse(null);
    }

    /** Server levels send the change to watching clients and client levels redraw it; the stand-in has neither. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
}

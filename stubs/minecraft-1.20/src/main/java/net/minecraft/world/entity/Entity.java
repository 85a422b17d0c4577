// Stand-in for Minecraft 1.20.1 (Forge-patched): position, motion, ids and persistent data.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected UUID f_19820_ = UUID.randomUUID();
    private final Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed;
    private CompoundTag persistentData;

    /**
     * The type argument is dropped, unlike the real entity, which keeps it for its type getter.
     */
    public Entity(EntityType<?> type, Level level) {
        this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public int m_19879_() { return id; }

    public UUID m_20148_() { return f_19820_; }

    public Level m_9236_() { return level; }

    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }

    public Vec3 m_20182_() { return position; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(position.f_82479_), (int) Math.floor(position.f_82480_), (int) Math.floor(position.f_82481_)); }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public double m_20275_(double x, double y, double z) {
        double dx = position.f_82479_ - x, dy = position.f_82480_ - y, dz = position.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() { removed = true; }

    public boolean m_5833_() { return false; }

    /** Without scoreboard teams nothing is allied. */
    public boolean m_7307_(Entity other) { return false; }

    /**
     * Ignores any custom name and builds the key from the lowercased class name, where the real
     * name comes from a custom name or else the type's registry id.
     */
    public Component m_5446_() { return Component.m_237115_("entity.minecraft." + getClass().getSimpleName().toLowerCase(Locale.ROOT)); }

    /** Plays the sound at the entity for nearby players; the stand-in has no sound output. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}

// Stand-in for Minecraft 1.20.1 (Forge-patched): a block entity at a position in a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private final BlockState blockState;
    protected boolean f_58859_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() { return f_58857_; }

    public void m_142339_(Level level) { f_58857_ = level; }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    public boolean m_58901_() { return f_58859_; }

    public void m_7651_() { f_58859_ = true; }

    public void m_6339_() { f_58859_ = false; }

    /** Forge: called once the block entity has joined a loaded level. */
    public void onLoad() {}

    /** Forge: called before the removal that a chunk unload brings. */
    public void onChunkUnloaded() {}

    /** Marks the chunk as needing a save; the stand-in keeps no save files. */
    public void m_6596_() {}

    /**
     * Forge's load also reads ForgeData and ForgeCaps; this stub reads nothing.
     */
    public void m_142466_(CompoundTag tag) {}

    protected void m_183515_(CompoundTag tag) {}

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }
}

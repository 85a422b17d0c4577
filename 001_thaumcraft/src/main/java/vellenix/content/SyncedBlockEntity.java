package vellenix.content;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/** A block entity whose saved state is what clients receive on a block update. */
abstract class SyncedBlockEntity extends BlockEntity {
    SyncedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Sends a block update from the server; the packet carries the update tag. */
    public void sync() {
        Level level = m_58904_();
        // Clients and block entities not yet placed in a level skip the update. Flag 3 both
        // notifies neighbours and sends the change to clients.
        if (level != null && !level.f_46443_) level.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
    }

    /**
     * Marks the block entity for saving and sends the same state to clients.
     */
    void changed() { m_6596_(); sync(); }

    /**
     * The update tag is the full saved state, so clients get everything the server saves.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }

    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    /** Aspects of unknown tags are dropped with a warning, so a removed addon does not void the block. */
    static AspectAmounts readAspects(CompoundTag tag) {
        AspectNbt.ReadResult read = AspectNbt.read(tag, TCAspects.catalog());
        if (!read.problems().isEmpty()) LogUtils.getLogger().warn("Dropped stored aspects: {}", read.problems());
        // The aspects that could be read are still returned when others fail.
        return read.amounts();
    }
}

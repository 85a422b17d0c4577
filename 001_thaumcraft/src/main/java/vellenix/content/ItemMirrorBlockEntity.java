package vellenix.content;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The item mirror; its identity is saved with it, so links survive reloads. */
public class ItemMirrorBlockEntity extends BlockEntity {
    private UUID identity = UUID.randomUUID();

    public ItemMirrorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public UUID identity() { return identity; }

    /** Placed in a level and not removed; chunk unloading removes it too. */
    public boolean endpointLive() { return m_58904_() != null && !m_58901_(); }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128403_("Identity")) identity = tag.m_128342_("Identity");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128362_("Identity", identity);
    }
}

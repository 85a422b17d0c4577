package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A jarred node; it keeps every key it was loaded with, capture extensions included. */
public class NodeJarBlockEntity extends BlockEntity {
    private CompoundTag data = new CompoundTag();

    public NodeJarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The tag is copied, so later changes to the loaded tag don't reach the kept data.
        data = tag.m_6426_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The kept keys go first, so the base class writes its own keys fresh over them.
        tag.m_128391_(data);
        super.m_183515_(tag);
    }
}

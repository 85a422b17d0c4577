/*
 * A block whose block entity is built from a supplied type, which is looked up only when an entity
 * is created, so the type may be registered after the block. The game asks the block for a ticker
 * for each level and type; only the aura node's type on the server side gets one, and it calls the
 * node's tick.
 */
package vellenix.content;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A block that creates the block entity of its type; only the aura node's ticks, on the logical server. */
public class BlockEntityBlock extends Block implements EntityBlock {
    private final Supplier<? extends BlockEntityType<?>> type;

    public BlockEntityBlock(Supplier<? extends BlockEntityType<?>> type) {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(2F, 10F));
        this.type = type;
    }

    /**
     * The supplier is resolved here, at creation time, not in the constructor.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return type.get().m_155264_(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client or for any other type, so the game does not tick those; the
        // cast relies on the type check just before it.
        return level.f_46443_ || type != TCBlockEntities.AURA_NODE.get() ? null : (l, pos, s, node) -> ((AuraNodeBlockEntity) node).tick();
    }
}

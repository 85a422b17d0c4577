package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.devices.ChargeBudget;
import thaumcraft.api.visnet.VisEndpoint;
import vellenix.aspect.Aspect;

/** The workbench charger: draws vis from the nearest vis source in reach, at most PER_TICK per source and tick. */
public class WorkbenchChargerBlockEntity extends BlockEntity {
    /**
     * SEARCH is the half-width of the cube scanned around the charger: 8 gives 17 × 17 × 17, or
     * 4913 positions.
     */
    private static final int PER_TICK = 100, SEARCH = 8;
    private final ChargeBudget<VisEndpoint.Key> budget = new ChargeBudget<>(PER_TICK);
    private VisEndpoint source;
    /**
     * No real game time equals this, so the first source() call always searches.
     */
    private long searched = Long.MIN_VALUE;

    public WorkbenchChargerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** How much of the request this tick's budget still allows. */
    public int chargeAllowance(Aspect aspect, int requested) {
        VisEndpoint from = source();
        // With no source nothing is allowed.
        return from == null ? 0 : budget.allowance(m_58904_().m_46467_(), from.key(), requested);
    }

    /** Draws up to the request from the source and returns what was drawn. */
    public int consumeVis(Aspect aspect, int requested) {
        VisEndpoint from = source();
        return from == null ? 0 : budget.pay(m_58904_().m_46467_(), from.key(), requested, allowed -> {
            // consumerDrain hears only what was actually drained, and nothing at all when the
            // drain gave 0.
            int drawn = from.drain(aspect, allowed);
            if (drawn > 0) from.consumerDrain(m_58899_(), aspect, drawn);
            return drawn;
        });
    }

    /** Kept while valid; otherwise searched again, at most once a tick. */
    private VisEndpoint source() {
        Level level = m_58904_();
        // A removed entity, or one without a level, never searches.
        if (level == null || m_58901_()) return null;
        // A cached source must also be in this level; one from another level is dropped and
        // searched for again.
        if (source != null && source.valid() && source.level() == level) return source;
        source = null;
        // At most one scan per game tick; after a failed scan the rest of that tick returns null.
        if (searched == level.m_46467_()) return null;
        searched = level.m_46467_();
        BlockPos at = m_58899_();
        double best = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-SEARCH, -SEARCH, -SEARCH), at.m_7918_(SEARCH, SEARCH, SEARCH)))
            if (level.m_7702_(pos) instanceof VisEndpoint endpoint && endpoint.source() && endpoint.valid()) {
                // This is compared with the squared range: a range of 5 admits squared distances
                // up to 25.
                double distance = at.m_123331_(pos);
                // Strict < keeps the first-found source on a tie.
                if (distance < best && distance <= (double) endpoint.range() * endpoint.range()) {
                    best = distance;
                    source = endpoint;
                }
            }
        return source;
    }
}

package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;

/** A block of the advanced alchemy furnace; the core of a formed structure holds the smelted essentia. */
public class AdvancedAlchemyBlockEntity extends SyncedBlockEntity {
    /** The core's buffer of smelted essentia. */
    public static final class Process {
        private AspectAmounts contents = new AspectAmounts();

        /**
         * A copy; the buffer changes only through take or a load.
         */
        public AspectAmounts contents() { return contents.copy(); }

        public int amount(Aspect aspect) { return contents.amount(aspect); }

        /** All or nothing; marks the owning core changed and syncs it. */
        public boolean take(Aspect aspect, int amount, AdvancedAlchemyBlockEntity owner) {
            // Checked first so remove cannot throw; a failed take changes nothing and marks
            // nothing changed.
            if (amount < 0 || contents.amount(aspect) < amount) return false;
            contents.remove(aspect, amount);
            owner.changed();
            return true;
        }
    }

    private final Process process = new Process();
    /** Position of the core while the structure is formed, null otherwise. */
    private BlockPos core;

    public AdvancedAlchemyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** The core of the formed structure, or null when it is not formed. */
    public AdvancedAlchemyBlockEntity controller() {
        // Only a block entity whose own core is that same position counts, so a link left over
        // from a broken structure gives null.
        return core != null && m_58904_() != null && m_58904_().m_7702_(core) instanceof AdvancedAlchemyBlockEntity entity
                && core.equals(entity.core) ? entity : null;
    }

    public Process process() { return process; }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // No core keys are written when not formed; loading treats a missing CoreX as not formed.
        if (core != null) { tag.m_128405_("CoreX", core.m_123341_()); tag.m_128405_("CoreY", core.m_123342_()); tag.m_128405_("CoreZ", core.m_123343_()); }
        AspectNbt.write(tag, process.contents);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        core = tag.m_128441_("CoreX") ? new BlockPos(tag.m_128451_("CoreX"), tag.m_128451_("CoreY"), tag.m_128451_("CoreZ")) : null;
        process.contents = readAspects(tag);
    }
}

/*
 * Holds essentia of any aspect in one buffer with a total capacity of 256. The buffer is given the
 * block entity's change marker as its callback. Its contents are saved and loaded under the
 * "Essentia" key.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.EssentiaBuffer;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/** The essentia reservoir: any mix of aspects, 256 in total. */
public class EssentiaReservoirBlockEntity extends BlockEntity {
    /**
     * The predicate admits every aspect, so mixed aspects share the single 256 limit.
     */
    private final EssentiaBuffer tank = new EssentiaBuffer(256, aspect -> true, this::m_6596_);

    public EssentiaReservoirBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public AspectAmounts revealedAspects() { return tank.contents(); }

    /**
     * The buffer total is cast to int.
     */
    public int amount() { return (int) tank.contents().total(); }

    /** Returns what did not fit. */
    public int addToContainer(Aspect aspect, int amount) { return amount - tank.insert(aspect, amount, false); }

    /** All or nothing. */
    public boolean takeFromContainer(Aspect aspect, int amount) {
        // The call with true must report the whole amount before the call with false runs. If the
        // buffer holds 3 and 5 are asked for, the first check fails and nothing is removed.
        return tank.extract(aspect, amount, true) == amount && tank.extract(aspect, amount, false) == amount;
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128365_("Essentia", tank.save()); }

    /**
     * A missing "Essentia" key gives an empty compound to load.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); tank.load(tag.m_128469_("Essentia")); }
}

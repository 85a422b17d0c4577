/*
 * Stores several aspects against one shared capacity and admits only the aspects the filter
 * accepts. The change callback runs after each real, non-zero insert or extract. save and load
 * move the contents through AspectNbt, and load rejects negative, invalid or over-capacity data
 * before replacing anything.
 */
package thaumcraft.api.aspects;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

/** Filtered essentia buffer with one shared total capacity. */
public class EssentiaBuffer implements IEssentiaStorage {
    private final int limit;
    private final Predicate<Aspect> filter;
    private final Runnable changed;
    private AspectAmounts values = new AspectAmounts();

    public EssentiaBuffer(int capacity, Predicate<Aspect> filter, Runnable changed) {
        if (capacity < 1) throw new IllegalArgumentException("Positive capacity required");
        this.limit = capacity;
        this.filter = Objects.requireNonNull(filter);
        this.changed = Objects.requireNonNull(changed);
    }

    @Override public AspectAmounts contents() { return values.copy(); }

    @Override public int totalCapacity() { return limit; }

    /** Stored amount of the aspect plus the remaining free space, if the filter accepts it. */
    @Override public int capacity(Aspect aspect) {
        // Example: with a limit of 100 holding 30 ignis and 50 aqua, capacity(ignis) is 30 + 20 =
        // 50 and capacity(aqua) is 50 + 20 = 70.
        return filter.test(aspect) ? values.amount(aspect) + (int) (limit - values.total()) : 0;
    }

    private static void check(Aspect aspect, int amount) { Objects.requireNonNull(aspect); if (amount < 0) throw new IllegalArgumentException("Negative transfer"); }

    @Override public int insert(Aspect aspect, int amount, boolean simulate) {
        check(aspect, amount);
        if (!filter.test(aspect)) return 0;
        // Every accepted aspect competes for the same free space, so inserting 40 into a buffer
        // with 20 free accepts 20.
        int accepted = (int) Math.min(amount, limit - values.total());
        if (!simulate && accepted > 0) { values.add(aspect, accepted); changed.run(); }
        return accepted;
    }

    @Override public int extract(Aspect aspect, int amount, boolean simulate) {
        check(aspect, amount);
        // Extraction does not consult the filter and is bounded only by the stored amount of that
        // aspect.
        int taken = Math.min(amount, values.amount(aspect));
        if (!simulate && taken > 0) { values.remove(aspect, taken); changed.run(); }
        return taken;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        AspectNbt.write(tag, values);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Raw entries of the Aspects list are scanned first, so a negative stored amount fails
        // before AspectNbt.read runs.
        for (Tag entry : tag.m_128437_("Aspects", 10)) if (((CompoundTag) entry).m_128451_("amount") < 0)
            throw new IllegalArgumentException("Negative persisted essentia");
        AspectNbt.ReadResult decoded = AspectNbt.read(tag, TCAspects.catalog());
        if (!decoded.problems().isEmpty()) throw new IllegalArgumentException("Invalid buffer data: " + decoded.problems());
        AspectAmounts result = decoded.amounts();
        if (result.total() > limit || result.view().values().stream().anyMatch(n -> n < 0))
            throw new IllegalArgumentException("Buffer data exceeds capacity");
        // values is replaced only after every check passes, so a failed load keeps the current
        // contents and does not run the change callback.
        values = result.copy();
    }
}

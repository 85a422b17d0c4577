/*
 * Writes AspectAmounts as an "Aspects" list of rows, each with an aspect tag and an amount, in
 * insertion order. read rebuilds amounts against a catalog and collects each bad row as a message
 * instead of failing.
 */
package vellenix.aspect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Amounts as an "Aspects" list of {aspect: tag, amount: int} compounds. */
public final class AspectNbt {
    public record ReadResult(AspectAmounts amounts, List<String> problems) {}

    private AspectNbt() {}

    public static void write(CompoundTag tag, AspectAmounts amounts) {
        ListTag list = new ListTag();
        amounts.view().forEach((aspect, n) -> {
            CompoundTag row = new CompoundTag();
            row.m_128359_("aspect", aspect.tag());
            row.m_128405_("amount", n);
            list.add(row);
        });
        tag.m_128365_("Aspects", list);
    }

    /** Unknown tags, negative amounts and overflowing sums become problems; nothing throws. */
    public static ReadResult read(CompoundTag tag, AspectCatalog catalog) {
        AspectAmounts amounts = new AspectAmounts();
        List<String> problems = new ArrayList<>();
        // 10 is the compound tag type id, so only compound rows are listed and the cast below
        // holds.
        for (Tag entry : tag.m_128437_("Aspects", 10)) {
            CompoundTag row = (CompoundTag) entry;
            try {
                // A missing amount reads as 0, which add skips; a repeated aspect merges into the
                // earlier row's amount.
                amounts.add(catalog.require(row.m_128461_("aspect")), row.m_128451_("amount"));
            } catch (IllegalArgumentException | ArithmeticException e) {
                // For example, a row tagged "foo" yields "foo: Unknown aspect foo"; a failed row
                // changes nothing, because require or add throws before the map is updated.
                problems.add(row.m_128461_("aspect") + ": " + e.getMessage());
            }
        }
        return new ReadResult(amounts, List.copyOf(problems));
    }
}

package thaumcraft.api.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.util.ExtensionRegistry;

/**
 * Deterministic shape-less robe dyeing planner.
 *
 * <p>The planner is semantics only. {@link RobeDyeAdapter} supplies every item interpretation. Selectors and
 * adapters receive copies of the grid items.
 */
public final class RobeDyeing {
    /** Immutable recipe-input grid snapshot instead of a live mutable crafting container. */
    public record CraftingGridSnapshot(List<ItemStack> items) {
        /**
         * Copied on the way in and out so the snapshot stays fixed even if the grid or a caller
         * changes the stacks.
         */
        public CraftingGridSnapshot { items = items.stream().map(ItemStack::m_41777_).toList(); }
        @Override public List<ItemStack> items() { return items.stream().map(ItemStack::m_41777_).toList(); }
        /** Snapshot a live grid without exposing its mutable items. */
        public static CraftingGridSnapshot of(CraftingContainer grid) {
            var items = new ArrayList<ItemStack>();
            // Stacks are taken as they are; the constructor copies them.
            for (int i = 0; i < grid.m_6643_(); i++) items.add(grid.m_8020_(i));
            return new CraftingGridSnapshot(items);
        }
    }

    /** Pure planner output. An empty stack means the grid does not form a valid dyeing. */
    public record DyePlan(ItemStack output) {
        public DyePlan { output = output.m_41777_(); }
        @Override public ItemStack output() { return output.m_41777_(); }
        /**
         * An empty output stands for a grid that is not a valid dyeing.
         */
        public boolean matches() { return !output.m_41619_(); }
    }

    /** Item semantics supplied by the concrete robe/dye module; implementations must not mutate inputs. */
    public interface RobeDyeAdapter {
        /** Current color of one robe. */
        int color(ItemStack robe);
        /** Dye color of an item, or null for a non-dye item. */
        Integer dyeColor(ItemStack item);
        /** Colors are passed in grid order; the first is the original robe color. */
        int blend(List<Integer> colors);
        /** Store the blended color on a newly assembled stack. Must not mutate {@code robe}. */
        ItemStack withColor(ItemStack robe, int color);
    }

    private record Registration(Predicate<ItemStack> selector, RobeDyeAdapter adapter) {}
    private static final ExtensionRegistry<Registration> ROBES = new ExtensionRegistry<>();
    private RobeDyeing() {}

    public static void registerRobe(String id, int priority, Predicate<ItemStack> selector, RobeDyeAdapter adapter) {
        ROBES.register(id, priority, new Registration(Objects.requireNonNull(selector), Objects.requireNonNull(adapter)));
    }

    /**
     * Plan a same-robe shape-less dyeing operation. Grids with no registered robe yield an empty result.
     * Non-dye ingredients, multiple registered robes, or a robe with no dyes yield a non-matching plan.
     */
    public static Optional<DyePlan> planDye(CraftingGridSnapshot grid) {
        List<ItemStack> items = grid.items();
        Registration robes = null;
        // Stays empty until a registered robe is found.
        ItemStack robe = ItemStack.f_41583_;
        for (ItemStack item : items) {
            if (item.m_41619_()) continue;
            for (ExtensionRegistry.Entry<Registration> entry : ROBES.entries()) {
                // A second item that any selector accepts makes the grid invalid at once; break
                // keeps one item from counting twice.
                if (entry.value().selector().test(item.m_41777_())) { if (robes != null) return Optional.of(new DyePlan(ItemStack.f_41583_)); robes = entry.value(); robe = item; break; }
            }
        }
        // An empty result, not a non-matching plan, means the grid has no robe at all.
        if (robes == null) return Optional.empty();
        java.util.ArrayList<Integer> colors = new java.util.ArrayList<>(); colors.add(robes.adapter().color(robe.m_41777_()));
        // The robe is skipped by identity, not equality, so a second equal stack would still be
        // checked as a dye.
        for (ItemStack item : items) { if (item.m_41619_() || item == robe) continue; Integer color = robes.adapter().dyeColor(item.m_41777_()); if (color == null) return Optional.of(new DyePlan(ItemStack.f_41583_)); colors.add(color); }
        // Only the robe color is present, so there was no dye.
        if (colors.size() < 2) return Optional.of(new DyePlan(ItemStack.f_41583_));
        // The output is always a single robe, whatever the size of the robe stack in the grid.
        return Optional.of(new DyePlan(robes.adapter().withColor(robe.m_255036_(1), robes.adapter().blend(List.copyOf(colors)))));
    }
}

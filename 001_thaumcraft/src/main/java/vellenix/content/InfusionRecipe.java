package vellenix.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * An infusion recipe: a centre item surrounded by pedestal components, known research required
 * when the key is not empty. Recipes come from MagicRecipeProviders, not data packs.
 */
public class InfusionRecipe implements Recipe<InfusionRecipe.Input> {
    public static final RecipeType<InfusionRecipe> TYPE = new RecipeType<>() {
        @Override public String toString() { return "thaumcraft:infusion"; }
    };

    /** The centre item (slot 0), the pedestal items and the crafter's research. */
    public record Input(ItemStack center, List<ItemStack> components, Predicate<String> research) implements ReadOnlyContainer {
        /**
         * A null component stack fails here. The list is copied, but its stacks are still the
         * altar's, which snapshot avoids.
         */
        public Input { components = List.copyOf(components); Objects.requireNonNull(research); }
        /** A copy whose stacks a provider may change without touching the altar's. */
        public Input snapshot() { return new Input(center.m_41777_(), components.stream().map(ItemStack::m_41777_).toList(), research); }
        public boolean researchKnown(String key) { return research.test(key); }
        /**
         * Slot 0 is the centre, and slots 1 to n are the pedestal items in list order.
         */
        @Override public int m_6643_() { return components.size() + 1; }
        @Override public boolean m_7983_() { return center.m_41619_() && components.stream().allMatch(ItemStack::m_41619_); }
        @Override public ItemStack m_8020_(int slot) {
            // Slots out of range read as empty.
            return slot == 0 ? center : slot > 0 && slot <= components.size() ? components.get(slot - 1) : ItemStack.f_41583_;
        }
    }

    private final ResourceLocation id;
    private final String research;
    private final Ingredient center;
    private final List<Ingredient> components;
    private final ItemStack result;

    public InfusionRecipe(ResourceLocation id, String research, Ingredient center, List<Ingredient> components, ItemStack result) {
        this.id = Objects.requireNonNull(id);
        this.research = Objects.requireNonNull(research);
        this.center = Objects.requireNonNull(center);
        this.components = List.copyOf(components);
        this.result = result.m_41777_();
    }

    /** Each component takes its own pedestal item, and no non-empty pedestal item is left over. */
    @Override public boolean m_5818_(Input input, Level level) {
        if (!research.isEmpty() && !input.researchKnown(research) || !center.test(input.center())) return false;
        // Empty pedestals are dropped first, so they never need a component or count as left over.
        // The list is mutable because assign takes items out and puts them back.
        return assign(0, new ArrayList<>(input.components().stream().filter(stack -> !stack.m_41619_()).toList()));
    }

    /** Whether the components from part on each take their own item of left, whatever its order, leaving none. */
    private boolean assign(int part, List<ItemStack> left) {
        // Once every component has an item, the recipe matches only if no pedestal item is left
        // over.
        if (part == components.size()) return left.isEmpty();
        // The search backtracks, so a greedy first choice can't block a stricter component. With
        // components "any gem" and "diamond" and items diamond and emerald, the gem first takes
        // the diamond and fails, then takes the emerald and succeeds.
        for (int i = 0; i < left.size(); i++) {
            if (!components.get(part).test(left.get(i))) continue;
            ItemStack stack = left.remove(i);
            if (assign(part + 1, left)) return true;
            // The item goes back at the same index, so the loop's later indices stay valid.
            left.add(i, stack);
        }
        return false;
    }

    @Override public ItemStack m_5874_(Input input, RegistryAccess access) { return result.m_41777_(); }

    @Override public boolean m_8004_(int width, int height) { return true; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result.m_41777_(); }

    @Override public ResourceLocation m_6423_() { return id; }

    /** Code-provided recipes are never written to or read from data packs. */
    @Override public RecipeSerializer<?> m_7707_() { throw new UnsupportedOperationException("Infusion recipes have no serializer"); }

    @Override public RecipeType<?> m_6671_() { return TYPE; }
}

package vellenix.content;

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

import vellenix.aspect.AspectAmounts;

/**
 * A crucible recipe: a catalyst dropped into a crucible holding at least the given aspects, known
 * research required when the key is not empty. Recipes come from MagicRecipeProviders, not data packs.
 */
public class CrucibleRecipe implements Recipe<CrucibleRecipe.Input> {
    /**
     * This single instance is the type, and its name is only what toString reports.
     */
    public static final RecipeType<CrucibleRecipe> TYPE = new RecipeType<>() {
        @Override public String toString() { return "thaumcraft:crucible"; }
    };

    /** A read-only view of the dropped item, the crucible's aspects and the thrower's research. */
    public record Input(ItemStack item, AspectAmounts aspects, Predicate<String> research) implements ReadOnlyContainer {
        /**
         * The aspects are copied, so later changes to the crucible don't alter an input already
         * built. A null research predicate fails here.
         */
        public Input { aspects = aspects.copy(); Objects.requireNonNull(research); }
        public boolean researchKnown(String key) { return research.test(key); }
        @Override public int m_6643_() { return 1; }
        @Override public boolean m_7983_() { return item.m_41619_(); }
        /**
         * Only slot 0 exists, and any other slot reads as empty rather than throwing.
         */
        @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }
    }

    private final ResourceLocation id;
    private final String research;
    private final Ingredient catalyst;
    private final AspectAmounts aspects;
    private final ItemStack result;

    public CrucibleRecipe(ResourceLocation id, String research, Ingredient catalyst, AspectAmounts aspects, ItemStack result) {
        this.id = Objects.requireNonNull(id);
        this.research = Objects.requireNonNull(research);
        this.catalyst = Objects.requireNonNull(catalyst);
        // The aspects and result are copied, so callers can't alter the recipe after it is built.
        this.aspects = aspects.copy();
        this.result = result.m_41777_();
    }

    @Override public boolean m_5818_(Input input, Level level) {
        // A wrong catalyst or unknown research fails before the aspects are checked. An empty key
        // needs no research.
        if (!catalyst.test(input.m_8020_(0)) || !research.isEmpty() && !input.researchKnown(research)) return false;
        // Each needed aspect must be present in at least that amount. Extra aspects don't matter,
        // and a recipe with no aspects matches on the catalyst alone.
        return aspects.view().entrySet().stream().allMatch(need -> input.aspects().amount(need.getKey()) >= need.getValue());
    }

    /**
     * Each call returns a fresh copy, so a caller that changes or consumes it leaves the recipe
     * intact.
     */
    @Override public ItemStack m_5874_(Input input, RegistryAccess access) { return result.m_41777_(); }

    @Override public boolean m_8004_(int width, int height) { return true; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result.m_41777_(); }

    @Override public ResourceLocation m_6423_() { return id; }

    /** Code-provided recipes are never written to or read from data packs. */
    @Override public RecipeSerializer<?> m_7707_() { throw new UnsupportedOperationException("Crucible recipes have no serializer"); }

    @Override public RecipeType<?> m_6671_() { return TYPE; }
}

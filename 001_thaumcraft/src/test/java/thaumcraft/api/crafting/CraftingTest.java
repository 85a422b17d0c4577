/*
 * Exercises the crafting extension points: the all-or-none InfusionCommit protocol, altar material
 * lookup, device modifier aggregation, the infusion lifecycle that places a result on a pedestal,
 * crucible and infusion recipe providers, and robe dyeing. The registries these tests touch are
 * static, so each registration uses an id that no other test registers. Operations built by op
 * append phase entries to the shared log, and execute clears it before each run, so every
 * assertion sees exactly one run.
 */
package thaumcraft.api.crafting;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.crafting.InfusionDeviceModifiers.Stats;
import vellenix.ModHost;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.content.ArcanePedestalBlockEntity;
import vellenix.content.CrucibleRecipe;
import vellenix.content.InfusionMatrixBlockEntity;
import vellenix.content.InfusionRecipe;
import vellenix.content.TCArcane;

class CraftingTest {
    /**
     * Plain items with no properties, compared only by identity.
     */
    static final Item GEM = item(), ROD = item(), SALT = item(), ROBE = item(), RED = item(), BLUE = item();
    static final ResourceLocation ID = new ResourceLocation("crafting", "recipe");
    /**
     * Entries are a phase letter plus the operation name: v validate, c commit, a abort, d
     * completed.
     */
    final List<String> log = new ArrayList<>();

    static Item item() { return new Item(new Item.Properties()); }
    static ItemStack one(Item item) { return new ItemStack(item); }

    /** Logs each phase; "!" fails to abort, "?" to observe. */
    InfusionCommit.Operation op(String n, boolean valid, boolean commits) {
        return new InfusionCommit.Operation() {
            public boolean validate() { log.add("v" + n); return valid; }
            public boolean commit() { log.add("c" + n); return commits; }
            public void abort() { log.add("a" + n); if (n.equals("!")) throw new IllegalStateException("abort fails"); }
            public void completed() { log.add("d" + n); if (n.equals("?")) throw new IllegalStateException("observer fails"); }
        };
    }
    /**
     * Each prepared operation is wrapped in a supplier that returns it, while content is passed
     * separately and runs after them.
     */
    boolean execute(InfusionCommit.Operation content, InfusionCommit.Operation... prepared) {
        log.clear();
        return InfusionCommit.execute(List.of(prepared).stream().map(op -> (Supplier<InfusionCommit.Operation>) () -> op).toList(), content);
    }

    @Test
    void commitIsAllOrNone() {
        // Validation, commit and completion each run over the prepared operations in order and
        // then the content. The "?" observer throws in completed, yet "dc" still runs and the
        // result stays true.
        assertTrue(execute(op("c", true, true), op("1", true, true), op("?", true, true)));
        assertEquals(List.of("v1", "v?", "vc", "c1", "c?", "cc", "d1", "d?", "dc"), log);
        // "2" fails validation, so the content is never validated. Aborts then run on the content
        // first and the prepared operations in reverse, and "2" itself is aborted too.
        assertFalse(execute(op("c", true, true), op("1", true, true), op("2", false, true)));
        assertEquals(List.of("v1", "v2", "ac", "a2", "a1"), log);
        // The content's commit returns false only after every commit ran, so all three are aborted
        // in reverse. The exception from "!" in abort does not escape execute, which still returns
        // false.
        assertFalse(execute(op("c", true, false), op("!", true, true), op("2", true, true)));
        assertEquals(List.of("v!", "v2", "vc", "c!", "c2", "cc", "ac", "a2", "a!"), log);
        log.clear();
        // The second supplier yields null, so nothing is validated. Only the already supplied
        // operation is aborted, and the content is not touched at all.
        assertFalse(InfusionCommit.execute(List.of(() -> op("1", true, true), () -> null), op("c", true, true)));
        assertEquals(List.of("a1"), log);
    }

    @Test
    void altarMaterialsPutArcaneFirstThenRegistrationOrder() {
        // Loads the built-in content, including the infusion matrix block used below.
        ModHost.load();
        Block matrix = TCArcane.INFUSION_MATRIX.get(), other = new Block(BlockBehaviour.Properties.m_284310_());
        var materials = new ArrayList<InfusionAltarMaterials.Material>();
        // Registers matrix as m1 and other as both m2 and m3.
        for (Block block : List.of(matrix, other, other)) {
            Supplier<Block> b = () -> block;
            materials.add(new InfusionAltarMaterials.Material(b, b, b, b, b, b));
            InfusionAltarMaterials.register(new ResourceLocation("crafting", "m" + materials.size()), materials.get(materials.size() - 1));
        }
        // ARCANE is returned even though m1 also names the matrix block.
        assertSame(InfusionAltarMaterials.ARCANE, InfusionAltarMaterials.forMatrix(matrix));
        // Of the two entries for other, the earlier registration (m2) wins.
        assertSame(materials.get(1), InfusionAltarMaterials.forMatrix(other));
        // Re-using an id is refused even when the material is new.
        assertThrows(IllegalArgumentException.class, () -> InfusionAltarMaterials.register(new ResourceLocation("crafting", "m2"), materials.get(2)));
    }

    @Test
    void deviceModifiersMultiplyAndSum() {
        BlockPos center = new BlockPos(0, 0, 0), huge = new BlockPos(0, 1, 0);
        // Level and layout are null; these providers ignore them.
        InfusionDeviceModifiers.register(new ResourceLocation("crafting", "a"), (level, pos, layout) -> new Stats(0.8, 2, 3));
        InfusionDeviceModifiers.Provider extreme = (level, pos, layout) -> pos.equals(huge) ? new Stats(1e300, 1, 0) : new Stats(1.5, 0.5, -1);
        for (String id : List.of("b", "c")) InfusionDeviceModifiers.register(new ResourceLocation("crafting", id), extreme);
        // At center the stats combine as follows: the cost is 0.8·1.5·1.5 = 1.8, the cycle is
        // 2·0.5·0.5 = 0.5, and instabilities add as 3−1−1 = 1.
        var stats = InfusionDeviceModifiers.evaluate(null, center, null);
        assertArrayEquals(new double[] {1.8, 0.5, 1}, new double[] {stats.costMultiplier(), stats.cycleMultiplier(), stats.instability()}, 1e-9);
        // At huge the cost becomes 0.8·1e300·1e300, which overflows double to infinity and is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> InfusionDeviceModifiers.evaluate(null, huge, null));
    }

    @Test
    void lifecyclePutsResultOnPedestalAllOrNone() {
        ModHost.load();
        // Arguments are id, priority, version string and the transform.
        InfusionLifecycle.registerResultTransform("crafting:count", 2, "1", stack -> { stack.m_41764_(2); return stack; });
        InfusionLifecycle.registerResultTransform("crafting:tag", 1, "7", stack -> { stack.m_41784_().m_128405_("n", stack.m_41613_()); return stack; });
        // Both registrations appear in the version string, each as id=version, joined by ";".
        assertEquals("crafting:count=1;crafting:tag=7", InfusionLifecycle.rulesVersion());
        var proposed = one(GEM);
        // n ends up as 2, so the priority-2 count transform ran before the priority-1 tag
        // transform. The proposed stack keeps count 1, so the transforms worked on a copy.
        var result = InfusionLifecycle.transform(proposed);
        assertEquals(1, proposed.m_41613_());
        assertEquals(2, result.m_41783_().m_128451_("n"));
        var observed = new ArrayList<String>();
        // Each commit gets an operation named after the player, whose commit fails only for
        // "refused".
        InfusionLifecycle.registerCommitParticipant("crafting:altar", 0, c -> Optional.of(op(c.playerName(), true, !c.playerName().equals("refused"))));
        InfusionLifecycle.observeCompleted("crafting:failing", 0, c -> { throw new IllegalStateException("observer fails"); });
        InfusionLifecycle.observeCompleted("crafting:seen", 0, c -> observed.add(c.playerName()));
        var pedestal = new ArcanePedestalBlockEntity(null, new BlockPos(0, 0, 0), TCArcane.ARCANE_PEDESTAL.get().m_49966_());
        pedestal.setFromInfusion(one(ROD));
        // The refused commit rolls back, leaving the earlier ROD on the pedestal.
        assertFalse(commit(pedestal, "refused", result));
        assertSame(ROD, pedestal.m_8020_(0).m_41720_());
        assertTrue(commit(pedestal, "mage", result));
        assertTrue(ItemStack.m_41728_(result, pedestal.m_8020_(0)));
        // Puts the pedestal in a level whose block update throws, so the next commit cannot sync.
        new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_) {
            @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { throw new IllegalStateException("update lost"); }
        }.m_151523_(pedestal);
        assertFalse(commit(pedestal, "unsynced", one(ROD)));
        // After the failed sync the pedestal still holds the GEM result from the earlier commit.
        assertSame(GEM, pedestal.m_8020_(0).m_41720_());
        pedestal.m_7651_();
        assertFalse(commit(pedestal, "late", one(ROD)));
        // Only the successful commit reached observers, and the throwing observer did not stop
        // "crafting:seen".
        assertEquals(List.of("mage"), observed);
    }
    static boolean commit(ArcanePedestalBlockEntity pedestal, String player, ItemStack result) {
        return InfusionLifecycle.commit(new InfusionLifecycle.Context(new InfusionMatrixBlockEntity(), pedestal, player, result, null));
    }

    @Test
    void firstVerifiedRecipeWinsAndProvidersGetCopies() {
        var aer = TCAspects.catalog().require("aer");
        // Wrong needs GEM and names an empty key, so it cannot match a SALT input.
        var wrong = new CrucibleRecipe(ID, "", Ingredient.m_43929_(GEM), new AspectAmounts(), ItemStack.f_41583_);
        var right = new CrucibleRecipe(ID, "alchemy", Ingredient.m_43929_(SALT), new AspectAmounts().add(aer, 2), ItemStack.f_41583_);
        // The priority-2 provider runs first and zeroes the stack it sees, but its recipe fails
        // verification, so the priority-1 provider's recipe is chosen.
        MagicRecipeProviders.registerCrucible("crafting:wrong", 2, (level, input) -> { input.m_8020_(0).m_41764_(0); return Optional.of(wrong); });
        MagicRecipeProviders.registerCrucible("crafting:right", 1, (level, input) -> Optional.of(right));
        // The recipe needs 2 aer against 3 supplied, and the key predicate knows only "alchemy".
        var input = new CrucibleRecipe.Input(one(SALT), new AspectAmounts().add(aer, 3), "alchemy"::equals);
        assertSame(right, MagicRecipeProviders.crucible(null, input).orElseThrow());
        // The real input keeps count 1, so providers were handed a copy.
        assertEquals(1, input.m_8020_(0).m_41613_());
        // With no known keys, "alchemy" fails and no provider yields a verified recipe.
        assertTrue(MagicRecipeProviders.crucible(null, new CrucibleRecipe.Input(one(SALT), input.aspects(), key -> false)).isEmpty());
        var infusion = new InfusionRecipe(ID, "", Ingredient.m_43929_(GEM), List.of(Ingredient.m_43929_(SALT)), ItemStack.f_41583_);
        // The provider zeroes the SALT component in its snapshot, yet the recipe still verifies
        // against the untouched input.
        MagicRecipeProviders.registerInfusion("crafting:greedy", 2, (level, snapshot) -> {
            snapshot.m_8020_(1).m_41764_(0);
            return Optional.of(infusion);
        });
        assertSame(infusion, MagicRecipeProviders.infusion(null, new InfusionRecipe.Input(one(GEM), List.of(one(SALT)), key -> false)).orElseThrow());
    }

    @Test
    void infusionGivesEachComponentItsOwnPedestalItemInAnyOrder() {
        // The first component accepts GEM or SALT, the second only GEM. For [GEM, SALT], a
        // first-fit pass would give GEM to the first and then fail, so assignment must try
        // alternatives.
        var overlap = new InfusionRecipe(ID, "", Ingredient.m_43929_(ROD), List.of(Ingredient.m_43929_(GEM, SALT), Ingredient.m_43929_(GEM)), ItemStack.f_41583_);
        MagicRecipeProviders.registerInfusion("crafting:overlap", 0, (level, snapshot) -> Optional.of(overlap));
        // Two pedestals match in either order. The three-pedestal case fails because the extra GEM
        // is left over.
        for (var pedestals : List.of(List.of(GEM, SALT), List.of(SALT, GEM), List.of(GEM, SALT, GEM)))
            assertEquals(pedestals.size() == 2, MagicRecipeProviders.infusion(null,
                    new InfusionRecipe.Input(one(ROD), pedestals.stream().map(CraftingTest::one).toList(), key -> false)).isPresent());
    }

    @Test
    void robeIsDyedWithBlendOfItsColorAndDyes() {
        var calls = new ArrayList<Integer>();
        // Arguments are id, priority, robe predicate and adapter.
        RobeDyeing.registerRobe("crafting:robe", 0, stack -> stack.m_41720_() == ROBE, new RobeDyeing.RobeDyeAdapter() {
            public int color(ItemStack robe) { return 1; }
            public Integer dyeColor(ItemStack item) { return Map.of(RED, 10, BLUE, 100).get(item.m_41720_()); }
            public int blend(List<Integer> colors) { calls.addAll(colors); return colors.stream().mapToInt(Integer::intValue).sum(); }
            public ItemStack withColor(ItemStack robe, int color) { calls.addAll(List.of(robe.m_41613_(), color)); return robe; }
        });
        // The empty slot is skipped. Blend receives the robe color 1 and then the dyes in grid
        // order (BLUE 100, RED 10), giving 111. withColor then sees a single robe even though the
        // grid stack held 3.
        var plan = plan(one(BLUE), new ItemStack(ROBE, 3), ItemStack.f_41583_, one(RED)).orElseThrow();
        assertTrue(plan.matches());
        assertEquals(List.of(1, 100, 10, 1, 111), calls);
        assertEquals(1, plan.output().m_41613_());
        // A grid with no robe gives no plan at all.
        assertTrue(plan(one(RED)).isEmpty());
        // Two robes, a non-dye item, or no dye each yield a plan that does not match.
        assertFalse(plan(one(ROBE), one(ROBE), one(RED)).orElseThrow().matches());
        assertFalse(plan(one(ROBE), one(RED), one(SALT)).orElseThrow().matches());
        assertFalse(plan(one(ROBE)).orElseThrow().matches());
    }
    static Optional<RobeDyeing.DyePlan> plan(ItemStack... items) { return RobeDyeing.planDye(new RobeDyeing.CraftingGridSnapshot(List.of(items))); }
}

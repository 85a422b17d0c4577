/*
 * Tests the research extension points. Covered are book lifecycle observers, JSON data
 * contributors, search, category order and backgrounds, recipe and page views, scan rules, scanner
 * views, and prerequisite rewriting. Most hooks are registered with an id and a priority, and
 * several tests show that a higher priority runs first and a failing hook is skipped. Client-only
 * hooks are checked by running the same call on a thread in the server thread group.
 */
package thaumcraft.api.research;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.research.ResearchBookLifecycle.*;
import static thaumcraft.api.research.ResearchDataContributors.*;
import static thaumcraft.api.research.ResearchPresentation.*;
import static thaumcraft.api.research.ResearchRecipeViews.*;
import static thaumcraft.api.research.ScannerViews.*;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import thaumcraft.api.config.*;
import thaumcraft.api.research.ResearchPrerequisites.Parents;
import vellenix.aspect.*;
import vellenix.network.LensPacket;
import vellenix.research.*;

class ResearchApiTest {
    private static final Aspect AER = TCAspects.catalog().require("aer");

    private static JsonObject json(String text) { return JsonParser.parseString(text).getAsJsonObject(); }

    /**
     * Builds a lens packet with the given name and aspects and an empty details component.
     */
    private static LensPacket packet(String name, Map<Aspect, Integer> aspects) { return new LensPacket(Component.m_237113_(name), aspects, Component.m_237119_()); }

    /**
     * Runs the task on a new thread in the SERVER group and waits for it; the one-slot array
     * carries the result out of the lambda, and it stays false if the task throws.
     */
    private static boolean onServer(BooleanSupplier task) throws InterruptedException {
        boolean[] out = {false};
        Thread thread = new Thread(SidedThreadGroups.SERVER, () -> out[0] = task.getAsBoolean());
        thread.start();
        thread.join();
        return out[0];
    }

    @Test
    void bookObservers() {
        List<String> seen = new ArrayList<>();
        // Priorities 1, 9 and 5: the broken one at 9 runs first and throws, early at 5 records its
        // detail, then late at 1 records the stage, so a failure does not stop the rest.
        registerObserver("research:late", 1, o -> seen.add("late " + o.stage()));
        registerObserver("research:broken", 9, o -> { throw new IllegalStateException(); });
        registerObserver("research:early", 5, o -> seen.add(o.detail()));
        observe(Stage.CLOSED, null, null, "early");
        assertEquals(List.of("early", "late CLOSED"), seen);
    }

    @Test
    void dataContributors() {
        String base = "{categories:[{key:'BASE',origin:'thaumcraft'}]}";
        // kept holds the object the adder returned, so the test can change it after apply.
        JsonObject source = json(base), kept[] = {null};
        // Priority 5 runs before the wrapper at 1, so the wrapper sees the added category.
        register("adder:add", 5, Phase.AFTER_ADDITIONS, data -> {
            data.getAsJsonArray("categories").add(json("{research:[{}]}"));
            return kept[0] = data;
        });
        // Replaces the whole document with a new object whose count holds the categories so far.
        register("wrapper:wrap", 1, Phase.AFTER_ADDITIONS, data -> json("{count:" + data.get("categories") + "}"));
        register("broken:other", 9, Phase.BEFORE_ADDITIONS, data -> null);
        // The expected result shows origin adder stamped on the added category and on its research
        // entry, while BASE keeps origin thaumcraft.
        JsonObject result = apply(Phase.AFTER_ADDITIONS, source);
        // Removing categories from the adder's object after apply must leave the result untouched.
        kept[0].remove("categories");
        assertEquals(json("{count:[{key:'BASE',origin:'thaumcraft'},{research:[{origin:'adder'}],origin:'adder'}]}"), result);
        // apply leaves the source document unchanged.
        assertEquals(json(base), source);
        // A contributor returning null is refused with a message naming its id.
        assertEquals("Research contributor failed: broken:other", refusal(() -> apply(Phase.BEFORE_ADDITIONS, source)));
    }

    @Test
    void presentation() {
        // The filter hides every node of category HIDDEN, so searching there yields an empty list.
        registerSearch("research:search", 0, () -> true, (category, node) -> !category.equals("HIDDEN"));
        assertTrue(searchEnabled(false));
        assertEquals(List.of(), search("HIDDEN", List.of(new ResearchBrowser.Node())));

        // ALCHEMY at -1 and GOLEMS at 2 must land on either side of BASICS, whatever the input
        // order.
        registerCategoryOrder("research:alchemy", 0, "ALCHEMY", -1);
        registerCategoryOrder("research:golems", 0, "GOLEMS", 2);
        assertEquals(List.of("TUTORIAL", "ALCHEMY", "BASICS", "GOLEMS"), order(Stream.of("GOLEMS", "BASICS", "TUTORIAL", "ALCHEMY")
                .map(ResearchCatalog.Category::new).toList()).stream().map(ResearchCatalog.Category::key).toList());
        // The priority 5 provider answers with an empty Optional, so the priority 0 one supplies
        // alchemy and base is not used.
        registerBackground("research:empty", 5, "ALCHEMY", Optional::empty);
        registerBackground("research:alchemy", 0, "ALCHEMY", () -> Optional.of("alchemy"));
        assertEquals("alchemy", background("ALCHEMY", "base"));
    }

    @Test
    void recipeViewsOnTheClientOnly() throws InterruptedException {
        var original = new ResearchPageRecipes.Entry();
        var rewritten = new ResearchPageRecipes.Entry();
        // Rewrites only the original entry; the page hook hides a page whose id equals the
        // research key.
        registerRecipeView("research:view", 0, entry -> entry == original ? rewritten : entry);
        registerPageVisibility("research:pages", 0, (research, page) -> !research.equals(page.id()));
        var pages = List.of(ResearchPage.decode("A", new JsonObject()), ResearchPage.decode("B", new JsonObject()));
        assertSame(rewritten, recipe(original));
        // On the test thread both hooks apply: the entry is rewritten and page A is hidden for
        // research A.
        assertEquals(pages.subList(1, 2), visible("A", pages));
        // On a server-group thread neither hook applies: the entry comes back unchanged and all
        // pages stay visible.
        assertTrue(onServer(() -> recipe(original) == original && visible("A", pages).equals(pages)));
    }

    /**
     * Runs the scan rules for a fresh knowledge ledger with the given identity and target amounts.
     */
    private static Optional<ScanRules.Result> scan(String identity, AspectAmounts target) {
        return ScanProgressRules.apply(new PlayerKnowledge(), new ScanProgressRules.Context(TCAspects.catalog(), null, identity, null, target, 0));
    }

    @Test
    void scanRules() {
        var first = new ScanRules.Result();
        var second = new ScanRules.Result();
        // Priority 5 claims only research:a; priority 1 claims any research: id and answers second
        // only when the target holds exactly 1 aer, or null otherwise.
        ScanProgressRules.register("research:first", 5, context -> context.identity().equals("research:a"), (ledger, context) -> first);
        ScanProgressRules.register("research:second", 1, context -> context.identity().startsWith("research:"),
                (ledger, context) -> context.target().amount(AER) == 1 ? second : null);
        var target = new AspectAmounts().add(AER, 1);
        // research:a takes the priority 5 result; research:b falls through to the priority 1 rule.
        assertSame(first, scan("research:a", target).orElseThrow());
        assertSame(second, scan("research:b", target).orElseThrow());
        // A null target ends in NullPointerException rather than an empty result.
        assertThrows(NullPointerException.class, () -> scan("research:c", null));

        // Tracking is allowed only when the player's knowledge carries the TRACKING marker, so
        // canTrack turns true once it is added.
        ScanProgressRules.registerTracking("research:track", 0, tracking -> tracking.knowledge().researchMarkers().contains("TRACKING"));
        var knowledge = new PlayerKnowledge();
        assertFalse(ScanProgressRules.canTrack(null, knowledge, null));
        knowledge.researchMarkers().add("TRACKING");
        assertTrue(ScanProgressRules.canTrack(null, knowledge, null));
    }

    @Test
    void scannerViews() {
        var icons = List.of(new InventoryAspectDisplay.Icon());
        // Any inventory view gets the same icon list, which inventory returns as given.
        registerInventory("research:icons", 5, inventory -> Optional.of(icons));
        assertEquals(icons, inventory(new Inventory(null, "research:x", new AspectAmounts(), new PlayerKnowledge())).orElseThrow());

        var player = new LocalPlayer(new ClientLevel(Level.f_46428_), new GameProfile(UUID.randomUUID(), "player"));
        // The priority 5 hook appends a plus sign to the name; the priority 1 hook copies the name
        // into details, so it sees x+ and details read x+.
        registerLens("research:name", 5, (context, p) -> packet(p.name().getString() + "+", Map.of()));
        registerLens("research:details", 1, (context, p) -> new LensPacket(p.name(), p.aspects(), p.name()));
        assertEquals("x+", lens(new Lens(player, new ScanTarget() {}, null), packet("x", Map.of())).details().getString());
        var empty = packet("", Map.of());
        // With a null scan target, lens returns the very packet passed in.
        assertSame(empty, lens(new Lens(player, null, null), empty));

        var offered = Optional.of(packet("hint", Map.of()));
        // The hint hook offers its packet only for this player.
        registerHint("research:hint", 0, p -> p == player ? offered : Optional.empty());
        // A base with no aspects is replaced by the offered hint, while a base carrying aer comes
        // back as is.
        assertSame(offered, hint(player, Optional.of(empty)));
        var base = Optional.of(packet("", Map.of(AER, 1)));
        assertSame(base, hint(player, base));
    }

    /**
     * Asserts that run throws IllegalArgumentException and returns its message.
     */
    private static String refusal(Executable run) { return assertThrows(IllegalArgumentException.class, run).getMessage(); }

    /**
     * Wraps the given research entries in one category and materializes them against the aspect
     * catalog.
     */
    private static JsonObject materialize(String... entries) {
        return ResearchPrerequisites.materialize(json("{categories:[{research:[" + String.join(",", entries) + "]}]}"), TCAspects.catalog());
    }

    /**
     * Returns parents and parentsHidden of one entry as JSON text with double quotes swapped for
     * single, to match the expected strings.
     */
    private static String parents(JsonObject result, int index) {
        var entry = result.getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("research").get(index).getAsJsonObject();
        return (entry.get("parents") + " " + entry.get("parentsHidden")).replace('"', '\'');
    }

    @Test
    void materializeRewritesParentsAndListsDisabledResearch() {
        // Builds a config in which feature off is disabled and binds it to the research ModConfig,
        // so an entry naming research:off counts as disabled.
        var builder = new ForgeConfigSpec.Builder();
        var config = new RevivalConfig(builder, true, () -> RevivalProfile.EVERYTHING);
        config.feature("off", "", "", () -> false);
        var spec = builder.build();
        config.bind(spec);
        new ModConfig(ModConfig.Type.COMMON, new MigratingConfigSpec(spec), "research");
        // While the supplier is false, p.child loses p.base as a prerequisite.
        ResearchPrerequisites.conditional(new ResourceLocation("research:conditional"), "p.child", "p.base", () -> false);
        // p.all gets every enabled entry as a parent except those the filter rejects, here
        // p.excluded.
        ResearchPrerequisites.allEnabled(new ResourceLocation("research:all"), "p.all", entry -> !entry.key().equals("p.excluded"));
        // p.free does not count for progress and p.off is disabled; neither appears among the
        // parents of p.all.
        var result = materialize("{key:'p.base'}", "{key:'p.free',countsForProgress:false}", "{key:'p.off',feature:'research:off'}",
                "{key:'p.excluded'}", "{key:'p.child',parents:['p.base','p.all'],parentsHidden:['p.base']}", "{key:'p.all',parentsHidden:['p.base']}");
        // p.base is dropped from both lists of p.child, leaving only p.all.
        assertEquals("['p.all'] []", parents(result, 4));
        // The prerequisites of p.all are replaced wholesale: its hidden p.base is gone and p.base
        // appears as a parent, while p.child, which lists p.all, is not included.
        assertEquals("['p.base'] []", parents(result, 5));
        // The single disabled entry comes back as a one-element array of keys.
        assertEquals("p.off", result.getAsJsonArray("disabledResearch").getAsString());
    }

    @Test
    void refusedPrerequisites() {
        // Unknown keys keep their current parents; the three named keys get parents that must each
        // be refused.
        ResearchPrerequisites.register(new ResourceLocation("research:refused"), (entry, catalog, current) -> switch (entry.key()) {
            case "e.unknown" -> new Parents(List.of("e.nowhere"), List.of());
            case "e.self" -> new Parents(List.of(), List.of("e.self"));
            case "e.loop" -> new Parents(List.of("e.back"), List.of());
            default -> current;
        });
        assertEquals("Unknown research e.nowhere", refusal(() -> materialize("{key:'e.unknown'}")));
        assertEquals("Self prerequisite e.self", refusal(() -> materialize("{key:'e.self'}")));
        // e.back needs e.loop and the rule makes e.loop need e.back, so the cycle is reported at
        // e.back.
        assertEquals("Cyclic prerequisites at e.back", refusal(() -> materialize("{key:'e.back',parents:['e.loop']}", "{key:'e.loop'}")));
    }
}

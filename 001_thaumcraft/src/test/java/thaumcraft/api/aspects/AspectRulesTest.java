/*
 * Tests the registries that shape aspect data: production rules over item and fluid proposals,
 * selection by use, item providers, JSON rule transforms, revealing targets and per-reader hiding
 * policies. The static block installs two masking policies before any test runs, and several tests
 * rely on them.
 */
package thaumcraft.api.aspects;

import static org.junit.jupiter.api.Assertions.*;
import java.util.*;
import java.util.concurrent.FutureTask;
import org.junit.jupiter.api.Test;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import thaumcraft.api.aspects.AspectViews.*;
import thaumcraft.api.aspects.ItemAspectProviders.Resolution;
import vellenix.aspect.*;
import vellenix.aspect.Aspect;
import vellenix.aspect.item.ItemAspectAccess;
import vellenix.research.PlayerKnowledge;

class AspectRulesTest {
    static final Aspect IGNIS = TCAspects.catalog().require("ignis"), AQUA = TCAspects.catalog().require("aqua"),
            AER = TCAspects.catalog().require("aer"), SECRET = new Aspect("rules:secret", "Secret", 7, List.of());
    /**
     * BLIND holds the research marker that both masking policies check before hiding ignis.
     */
    static final Reader BLIND = new Reader(Set.of("rules:blind"), Set.of());

    static {
        // Both policies hide rules:secret from every reader and ignis from readers with
        // rules:blind; mask0 gets priority 2, mask1 priority 1, and the tests expect mask0's
        // values.
        for (int i = 0; i < 2; i++) {
            var id = new ResourceLocation("rules:mask" + i);
            AspectViews.register(id.toString(), 2 - i, (r, tag) -> !tag.equals("rules:secret")
                    && !(tag.equals("ignis") && r.research().contains("rules:blind")), new Mask("rules.unknown" + i, "rules.desc", "rules.contents", id, id, i));
        }
    }

    final Item item = new Item(new Item.Properties());

    @Test
    void productionRulesRunInOrderOnCopies() {
        var kept = new AspectAmounts[1];
        // The priority 5 rule runs first: it adds 2 ignis, or 1 when m_41619_ is true, and keeps
        // the list it was handed.
        AspectProductionRules.register("rules:first", 5, (c, p) -> c.producer().equals("rules") ? (kept[0] = p).add(IGNIS, c.item().m_41619_() ? 1 : 2) : p);
        AspectProductionRules.register("rules:second", 1, (c, p) -> c.producer().equals("rules") ? p.add(AQUA, p.amount(IGNIS)) : p);
        var proposed = new AspectAmounts().add(IGNIS, 1);
        // 1 proposed ignis plus 2 gives 3, and the second rule copies that 3 into aqua.
        assertEquals(Map.of(IGNIS, 3, AQUA, 3), AspectProductionRules.item("rules", new ItemStack(item), proposed).view());
        // The kept list lacks the later aqua, so the second rule got a different list from the
        // first.
        assertEquals(Map.of(IGNIS, 3), kept[0].view());
        // The fluid context takes the 1 branch, giving ignis 2 and aqua 2, and the proposal itself
        // still holds only ignis 1.
        assertEquals(Map.of(IGNIS, 2, AQUA, 2), AspectProductionRules.fluid("rules", FluidStack.EMPTY, proposed).view());
        assertEquals(Map.of(IGNIS, 1), proposed.view());
    }

    @Test
    void selectionKeepsOrderAndAnyRuleVetoes() {
        var vacuos = new Aspect("rules:vacuos", "Vacuos", 0, List.of());
        var catalog = new AspectCatalog(List.of(IGNIS, vacuos, AER));
        AspectSelection.register("rules:veto", (use, a) -> !use.equals(AspectSelection.LEGACY_SIX) && !(use.equals("rules:use") && a == IGNIS));
        AspectSelection.register("rules:allow", (use, a) -> true);
        // One false from rules:veto drops ignis under rules:use, and the true from rules:allow
        // cannot bring it back.
        assertEquals(List.of(vacuos, AER), AspectSelection.select(catalog, "rules:use"));
        // rules:veto answers false for every aspect under LEGACY_SIX, yet ignis and aer are still
        // expected and vacuos is not.
        assertEquals(List.of(IGNIS, AER), AspectSelection.select(catalog, AspectSelection.LEGACY_SIX));
    }

    @Test
    void firstHandledProviderWinsAndNestingSkipsIt() {
        // The outer provider resolves the same query again and adds 1 ignis to what that nested
        // call returns.
        ItemAspectProviders.register("rules:outer", 9, q -> q.stack().m_41720_() != item ? Resolution.pass()
                : Resolution.handled(ItemAspectProviders.resolve(q).aspects().map(a -> a.add(IGNIS, 1))));
        ItemAspectProviders.register("rules:inner", 1, q -> q.stack().m_41720_() != item ? Resolution.pass()
                : Resolution.handled(Optional.of(new AspectAmounts().add(AQUA, 2))));
        ItemAspectProviders.register("rules:late", 0, q -> q.stack().m_41720_() != item ? Resolution.pass() : fail());
        var query = new ItemAspectProviders.Query(new ItemStack(item), new ItemAspectAccess() {}, false);
        // The nested resolve skips the outer provider and reaches inner, whose aqua 2 gains the
        // ignis; rules:late would fail the test if ever asked.
        assertEquals(Map.of(AQUA, 2, IGNIS, 1), ItemAspectProviders.resolve(query).aspects().get().view());
    }

    @Test
    void ruleTransformsWorkOnTheirOwnCopies() {
        var kept = new JsonObject[1];
        ItemAspectProviders.registerRuleTransform("rules:a", 2, j -> { if (j.has("rules")) (kept[0] = j).addProperty("rules", 1); return j; });
        ItemAspectProviders.registerRuleTransform("rules:b", 1, j -> { if (j.has("rules")) j.addProperty("rulesb", 2); return j; });
        var base = new JsonObject();
        base.addProperty("rules", 0);
        var rules = ItemAspectProviders.prepareRules(base);
        // Changing the object rule a saw after prepareRules returns does not reach the result, and
        // base is untouched, so the transforms run on copies.
        kept[0].addProperty("late", 0);
        assertEquals("{\"rules\":1,\"rulesb\":2}", rules.toString());
        assertEquals("{\"rules\":0}", base.toString());
    }

    @Test
    void revealingTakesTheNearestHit() {
        var eye = new Vec3(0, 0, 0);
        var hits = new ArrayList<RevealingTargets.Target>();
        // Hits lie at distances 3, 2, 2 and 5 from the eye; each provider answers only for this
        // exact eye.
        for (double z : new double[] {3, 2, 2, 5}) {
            var hit = new RevealingTargets.Target(new Vec3(0, 0, z), null, null, false, null, null);
            hits.add(hit);
            RevealingTargets.register(new ResourceLocation("rules:p" + hits.size()), (p, e, end, t) -> e == eye ? hit : null);
        }
        // Distance 2 is shared by two hits, and the one from rules:p2, registered earlier than
        // rules:p3, is expected.
        assertSame(hits.get(1), RevealingTargets.find(null, eye, new Vec3(0, 0, 5), 0));
    }

    @Test
    void theFirstHidingPolicyMasks() {
        // mask0 supplies everything: hidden, its name and description keys, its identity and color
        // 0.
        var masked = AspectViews.appearance(BLIND, IGNIS);
        assertEquals(List.of(false, "rules.unknown0", "rules.desc", "rules:mask0", 0),
                List.of(masked.visible(), masked.displayName(), masked.descriptionKey(), masked.identity().toString(), masked.color()));
        // A reader with no research is not masked and sees ignis under its own name and id.
        var raw = AspectViews.appearance(Reader.empty(), IGNIS);
        assertEquals(List.of(true, "Ignis", "thaumcraft:ignis"), List.of(raw.visible(), raw.displayName(), raw.identity().toString()));
    }

    @Test
    void projectionAndKnowledgeDropHiddenAspects() {
        var amounts = new AspectAmounts().add(IGNIS, 3).add(AQUA, 2);
        assertEquals(Map.of(AQUA, 2), AspectViews.project(BLIND, amounts, Purpose.ICON).view());
        var raw = new PlayerKnowledge();
        raw.researchMarkers().add("rules:blind");
        raw.knownAspects().putAll(Map.of(IGNIS, 1, AQUA, 1));
        // The rules:blind marker drops ignis from the known aspects.
        assertEquals(Set.of(AQUA), AspectViews.knowledge(raw).knownAspects().keySet());
    }

    @Test
    void displayIsRawOnlyOnTheServer() throws Exception {
        // On a thread in the SERVER group display returns the raw name, while the test thread gets
        // mask0's name.
        var server = new FutureTask<>(() -> AspectViews.display(SECRET));
        new Thread(SidedThreadGroups.SERVER, server).start();
        assertEquals("Secret", server.get().displayName());
        assertEquals("rules.unknown0", AspectViews.display(SECRET).displayName());
    }
}

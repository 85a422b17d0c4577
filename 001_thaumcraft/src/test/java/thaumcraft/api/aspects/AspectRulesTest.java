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
            AER = TCAspects.catalog().require("aer"), SECRET = new Aspect("t6:secret", "Secret", 7, List.of());
    static final Reader BLIND = new Reader(Set.of("t6:blind"), Set.of());

    static {
        for (int i = 0; i < 2; i++) {
            var id = new ResourceLocation("t6:mask" + i);
            AspectViews.register(id.toString(), 2 - i, (r, tag) -> !tag.equals("t6:secret")
                    && !(tag.equals("ignis") && r.research().contains("t6:blind")), new Mask("t6.unknown" + i, "t6.desc", "t6.contents", id, id, i));
        }
    }

    final Item item = new Item(new Item.Properties());

    @Test
    void productionRulesRunInOrderOnCopies() {
        var kept = new AspectAmounts[1];
        AspectProductionRules.register("t6:first", 5, (c, p) -> c.producer().equals("t6") ? (kept[0] = p).add(IGNIS, c.item().m_41619_() ? 1 : 2) : p);
        AspectProductionRules.register("t6:second", 1, (c, p) -> c.producer().equals("t6") ? p.add(AQUA, p.amount(IGNIS)) : p);
        var proposed = new AspectAmounts().add(IGNIS, 1);
        assertEquals(Map.of(IGNIS, 3, AQUA, 3), AspectProductionRules.item("t6", new ItemStack(item), proposed).view());
        assertEquals(Map.of(IGNIS, 3), kept[0].view());
        assertEquals(Map.of(IGNIS, 2, AQUA, 2), AspectProductionRules.fluid("t6", FluidStack.EMPTY, proposed).view());
        assertEquals(Map.of(IGNIS, 1), proposed.view());
    }

    @Test
    void selectionKeepsOrderAndAnyRuleVetoes() {
        var vacuos = new Aspect("t6:vacuos", "Vacuos", 0, List.of());
        var catalog = new AspectCatalog(List.of(IGNIS, vacuos, AER));
        AspectSelection.register("t6:veto", (use, a) -> !use.equals(AspectSelection.LEGACY_SIX) && !(use.equals("t6:use") && a == IGNIS));
        AspectSelection.register("t6:allow", (use, a) -> true);
        assertEquals(List.of(vacuos, AER), AspectSelection.select(catalog, "t6:use"));
        assertEquals(List.of(IGNIS, AER), AspectSelection.select(catalog, AspectSelection.LEGACY_SIX));
    }

    @Test
    void firstHandledProviderWinsAndNestingSkipsIt() {
        ItemAspectProviders.register("t6:outer", 9, q -> q.stack().m_41720_() != item ? Resolution.pass()
                : Resolution.handled(ItemAspectProviders.resolve(q).aspects().map(a -> a.add(IGNIS, 1))));
        ItemAspectProviders.register("t6:inner", 1, q -> q.stack().m_41720_() != item ? Resolution.pass()
                : Resolution.handled(Optional.of(new AspectAmounts().add(AQUA, 2))));
        ItemAspectProviders.register("t6:late", 0, q -> q.stack().m_41720_() != item ? Resolution.pass() : fail());
        var query = new ItemAspectProviders.Query(new ItemStack(item), new ItemAspectAccess() {}, false);
        assertEquals(Map.of(AQUA, 2, IGNIS, 1), ItemAspectProviders.resolve(query).aspects().get().view());
    }

    @Test
    void ruleTransformsWorkOnTheirOwnCopies() {
        var kept = new JsonObject[1];
        ItemAspectProviders.registerRuleTransform("t6:a", 2, j -> { if (j.has("t6")) (kept[0] = j).addProperty("t6", 1); return j; });
        ItemAspectProviders.registerRuleTransform("t6:b", 1, j -> { if (j.has("t6")) j.addProperty("t6b", 2); return j; });
        var base = new JsonObject();
        base.addProperty("t6", 0);
        var rules = ItemAspectProviders.prepareRules(base);
        kept[0].addProperty("late", 0);
        assertEquals("{\"t6\":1,\"t6b\":2}", rules.toString());
        assertEquals("{\"t6\":0}", base.toString());
    }

    @Test
    void revealingTakesTheNearestHit() {
        var eye = new Vec3(0, 0, 0);
        var hits = new ArrayList<RevealingTargets.Target>();
        for (double z : new double[] {3, 2, 2, 5}) {
            var hit = new RevealingTargets.Target(new Vec3(0, 0, z), null, null, false, null, null);
            hits.add(hit);
            RevealingTargets.register(new ResourceLocation("t6:p" + hits.size()), (p, e, end, t) -> e == eye ? hit : null);
        }
        assertSame(hits.get(1), RevealingTargets.find(null, eye, new Vec3(0, 0, 5), 0));
    }

    @Test
    void theFirstHidingPolicyMasks() {
        var masked = AspectViews.appearance(BLIND, IGNIS);
        assertEquals(List.of(false, "t6.unknown0", "t6.desc", "t6:mask0", 0),
                List.of(masked.visible(), masked.displayName(), masked.descriptionKey(), masked.identity().toString(), masked.color()));
        var raw = AspectViews.appearance(Reader.empty(), IGNIS);
        assertEquals(List.of(true, "Ignis", "thaumcraft:ignis"), List.of(raw.visible(), raw.displayName(), raw.identity().toString()));
    }

    @Test
    void projectionAndKnowledgeDropHiddenAspects() {
        var amounts = new AspectAmounts().add(IGNIS, 3).add(AQUA, 2);
        assertEquals(Map.of(AQUA, 2), AspectViews.project(BLIND, amounts, Purpose.ICON).view());
        var raw = new PlayerKnowledge();
        raw.researchMarkers().add("t6:blind");
        raw.knownAspects().putAll(Map.of(IGNIS, 1, AQUA, 1));
        assertEquals(Set.of(AQUA), AspectViews.knowledge(raw).knownAspects().keySet());
    }

    @Test
    void displayIsRawOnlyOnTheServer() throws Exception {
        var server = new FutureTask<>(() -> AspectViews.display(SECRET));
        new Thread(SidedThreadGroups.SERVER, server).start();
        assertEquals("Secret", server.get().displayName());
        assertEquals("t6.unknown0", AspectViews.display(SECRET).displayName());
    }
}

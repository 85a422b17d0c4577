/*
 * Covers MagicOperationRules verdicts, WandTriggerRegistry ordering, paying vis through
 * payStructure and consumeForPlayer, and SpellParameters inside a cast. The static block registers
 * two rules and two parameter layers. The low rule copies every "wt:" context it sees into last,
 * which the tests read to check what was evaluated. cast runs a body inside a WandCasting dispatch
 * with a chosen strength and effect; parameter layers and cost planning only apply within that
 * dispatch.
 */
package thaumcraft.api.wands;

import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.wands.Fixture.*;
import static thaumcraft.api.wands.MagicOperationRules.*;
import static thaumcraft.api.wands.SpellParameters.*;

import java.util.*;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.*;
import vellenix.aspect.*;

/** Also WandTriggerRegistry and SpellParameters. */
class WandRulesTest {
    static final Component HIGH = Component.m_237113_("high");
    static Context last;

    static OptionalDouble when(boolean on, double value) { return on ? OptionalDouble.of(value) : OptionalDouble.empty(); }

    static {
        // Priority 5 denies "wt:deny" with the message HIGH and {vis: 2}; wt:low denies it with no
        // message and {vis: 5, rank: 1}.
        MagicOperationRules.register("wt:high", 5, c -> c.id().equals("wt:deny") ? new Verdict(false, HIGH, Map.of("vis", 2)) : Verdict.pass());
        MagicOperationRules.register("wt:low", 1, c -> {
            if (c.id().startsWith("wt:")) last = c;
            return c.id().equals("wt:deny") ? new Verdict(false, null, Map.of("vis", 5, "rank", 1)) : Verdict.pass();
        });
        SpellParameters.register("wt:tenfold", 1, (e, base, cast) -> when(e.equals("wt:range"), base * 10));
        SpellParameters.register("wt:negative", 0, (e, base, cast) -> when(e.startsWith("wt:"), -1));
    }

    static Context context(String id, TestPlayer p) { return new Context(Kind.USE, id, p, p.m_9236_(), null, MAIN_HAND, EMPTY, EMPTY, "", Map.of(), false); }

    @Test
    void firstDenialSpeaksOnTheServer() {
        var player = player();
        var client = new TestPlayer(new ClientLevel(Level.f_46428_));
        // The merged verdict keeps the first denial's HIGH message with the map {vis: 5, rank: 1},
        // and last shows that the low rule still ran after the first denial.
        assertEquals(new Verdict(false, HIGH, Map.of("vis", 5, "rank", 1)), evaluate(context("wt:deny", player)));
        assertEquals("wt:deny", last.id());
        assertFalse(allows(context("wt:deny", player), true) || allows(context("wt:deny", client), true));
        // On the server, allows tells the player HIGH; the client-side player hears nothing.
        assertEquals(List.of(List.of(HIGH), List.of()), List.of(player.said, client.said));
    }

    @Test
    void triggersRunInOrderUnderTheirIds() {
        var block = new Block(BlockBehaviour.Properties.m_284310_());
        var pos = new BlockPos(4, 5, 6);
        LEVEL.m_7731_(pos, block.m_49966_(), 3);
        var player = player();
        var ran = new ArrayList<>();
        // z_pass runs and returns PASS, after which a_use answers SUCCESS, and m_6225_ returns
        // that rather than late's FAIL.
        WandTriggerRegistry.register(new ResourceLocation("wt:z_pass"), s -> s.m_60713_(block), c -> {
            // Under withTrigger("wt:deny") the denying rules apply, giving false; outside it the
            // check runs under "wt:z_pass" with the hit position and simulate set.
            ran.add(withTrigger("wt:deny", c, () -> triggerAllows(wand(), player, Map.of(), true)));
            ran.addAll(List.of(triggerAllows(wand(), player, Map.of(), false), last.id(), last.position(), last.simulate()));
            return PASS;
        });
        WandTriggerRegistry.register(new ResourceLocation("wt:a_use"), s -> s.m_60713_(block), c -> SUCCESS);
        WandTriggerRegistry.register(new ResourceLocation("wt:late"), s -> s.m_60713_(block), c -> FAIL);
        assertEquals(SUCCESS, WAND.m_6225_(new UseOnContext(player, OFF_HAND, new BlockHitResult(Vec3.f_82478_, Direction.UP, pos, false))));
        assertEquals(List.of(false, true, "wt:z_pass", pos, true), ran);
    }

    static int vis(ItemStack wand) { return AspectNbt.read(wand.m_41783_(), TCAspects.catalog()).amounts().amount(AER); }

    static int paid(ItemStack wand, String cap, int cost, boolean whole) {
        wand.m_41784_().m_128359_("cap", cap);
        int before = vis(wand);
        assertTrue(WAND.consumeForPlayer(wand, null, Map.of(AER, cost), whole, false, true));
        return before - vis(wand);
    }

    @Test
    void payStructureTakesVisOnlyWhenAllowed() {
        var player = player();
        var wand = wand();
        AspectNbt.write(wand.m_41784_(), new AspectAmounts().add(AER, 500));
        player.m_150109_().m_6836_(0, wand);
        assertFalse(payStructure("wt:deny", WAND, wand, player, Map.of(AER, 2), true, false, true));
        // With the last argument false the payment is only simulated: last.simulate is true and
        // the stored 500 stays.
        assertTrue(payStructure("wt:pay", WAND, wand, player, Map.of(AER, 2), true, false, false));
        assertEquals(List.of(true, MAIN_HAND, 500), List.of(last.simulate(), last.hand(), vis(wand)));
        // A fresh player pays for real, and the context names OFF_HAND; cost 2 removes 200, so
        // stored vis counts 100 per point.
        assertTrue(payStructure("wt:pay", WAND, wand, player(), Map.of(AER, 2), true, false, true));
        assertEquals(List.of(false, OFF_HAND, 300), List.of(last.simulate(), last.hand(), vis(wand)));
        WandAttributes.accept(JsonParser.parseString("{caps:{'wt:a':{aer:0.1},'wt:b':{aer:0.3},'wt:c':{aer:0.25}}}").getAsJsonObject());
        // Whole costs scale by 100: 1×100×0.1 = 10 and 3×100×0.3 = 90, while the non-whole 3×0.25
        // = 0.75 is charged as 1.
        assertEquals(List.of(10, 90, 1), List.of(paid(wand, "wt:a", 1, true), paid(wand, "wt:b", 3, true), paid(wand, "wt:c", 3, false)));
        WandAttributes.clearClient();
    }

    static <T> T cast(ItemStack wand, double strength, double effect, Supplier<T> body) {
        var request = new WandCasting.Request(null, wand, MAIN_HAND, WandCasting.Action.USE);
        return WandCasting.dispatch(new WandCasting.Context(request, new WandCasting.Resolution(new Held(), strength, effect), UUID.randomUUID()), body);
    }

    @Test
    void spellParametersFollowTheCast() {
        // Outside a cast no layer applies, and 4 comes back unchanged.
        assertEquals(4.0, scale("wt:range", 4));
        // Inside the cast, effect 1.5 turns 4 into 6.0, wt:range takes tenfold's 40.0, limited
        // caps 6 at 5.0, and bounded gives 5 for 3×1.5 = 4.5.
        assertEquals(List.of(6.0, 40.0, 5.0, 5, 14), cast(wand(), 2, 1.5, () -> List.of(scale("x:p", 4), scale("wt:range", 4),
                limited("x:p", 4, 5), bounded("x:p", 3, 10), duration("x:p", 20))));
        invalid(() -> cast(wand(), 1, 1, () -> scale("wt:broken", 1)));
        // 7×1.3 = 9.1 comes out as 10.
        assertEquals(10, cost(7, 1.3));
        var wand = wand();
        var base = Map.of(AER, 3);
        var plan = cast(wand, 2, 1, () -> {
            var planned = costs(wand, base);
            // An already planned map passes through as the same object, and a wand other than the
            // cast's own keeps the base map.
            assertTrue(planned == costs(wand, planned) && base == costs(wand(), base));
            return planned;
        });
        // After the cast the base is returned unchanged again, and replanning plan at strength 3
        // starts from its base of 3, giving 9 rather than 18.
        assertEquals(List.of(base, Map.of(AER, 6), Map.of(AER, 9)), List.of(costs(wand, base), plan, cast(wand, 3, 1, () -> costs(wand, plan))));
    }
}

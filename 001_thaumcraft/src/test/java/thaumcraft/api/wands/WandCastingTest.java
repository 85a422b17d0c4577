/*
 * Exercises WandCasting: focus resolution, commits inside cast scopes, previews, deferred casts
 * and use-mode sessions. The static block registers a focus provider that answers only for
 * "virtual"-flagged stacks, handing out the shared HELD holder. It also registers a use mode for
 * "channel"-flagged stacks that writes each hold and finish into LOG and reads enabled. Both
 * fields are static, so tests clear LOG before asserting on it and useModes sets enabled back to
 * true.
 */
package thaumcraft.api.wands;

import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.wands.Fixture.*;
import static thaumcraft.api.wands.WandCasting.*;
import static thaumcraft.api.wands.WandCasting.CancelReason.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent.*;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.*;
import net.minecraftforge.event.level.LevelEvent.Unload;
import net.minecraftforge.eventbus.api.Event;
import vellenix.ModHost;
import vellenix.content.WandFocusItem;

class WandCastingTest {
    static final Held HELD = new Held();
    /**
     * A finish entry is the action name's first letter, then the reason, then the hand ordinal, so
     * a main-hand session finished with STOPPED under an action starting with C reads "C STOPPED
     * 0".
     */
    static final List<String> LOG = new ArrayList<>();
    static boolean enabled = true;

    /**
     * A stack whose m_41783_ is null answers false instead of throwing.
     */
    static boolean flag(Request r, String f) { return r.wand().m_41783_() != null && r.wand().m_41783_().m_128441_(f); }

    static {
        // Unflagged stacks get an empty Optional and fall through to other resolution; flagged
        // ones get HELD with 2 and 1.5.
        registerFocus("wt:held", 0, r -> Optional.ofNullable(flag(r, "virtual") ? new Resolution(HELD, 2, 1.5) : null));
        registerUseMode("wt:channel", 0, new UseMode() {
            public boolean matches(Request r) { return flag(r, "channel"); }
            public boolean enabled(Request r) { return enabled; }
            public void hold(Request r, int n) { LOG.add("hold" + n); }
            public void finish(Request r, CancelReason why) { LOG.add(r.action().name().charAt(0) + " " + why + " " + r.hand().ordinal()); }
        });
    }

    final TestPlayer player = player();
    final ItemStack wand = wand("channel"), virtual = wand("virtual");

    Resolution resolved() { return resolve(new Request(player, virtual, MAIN_HAND, Action.USE)); }

    @Test
    void physicalFocusWinsThenProviders() {
        assertEquals(new Resolution(HELD, 2, 1.5), resolved());
        // After m_21153_(0), resolve no longer returns the provider's virtual handle; m_21153_(20)
        // undoes that before the next check.
        player.m_21153_(0);
        assertFalse(resolved().handle().virtual());
        player.m_21153_(20);
        // A physical focus wins over the provider even though the stack still carries the
        // "virtual" flag.
        WandFocusItem.attachPhysical(virtual, focus());
        assertFalse(resolved().handle().virtual());
    }

    @Test
    void commitsGoThroughTheHandleButNotPreviews() {
        var focus = focus();
        try (var scope = open(player, wand, Action.USE)) {
            assertTrue(commit(wand, focus) && ItemStack.m_41728_(focus, WandFocusItem.physical(wand)));
            // Emptying the physical focus while the scope is open makes the next commit throw.
            WandFocusItem.attachPhysical(wand, EMPTY);
            assertThrows(IllegalStateException.class, () -> commit(wand, focus));
        }
        // Commits on the virtual wand write through HELD, so committing EMPTY leaves HELD.focus
        // empty.
        try (var scope = open(player, virtual, Action.USE)) { assertTrue(commit(virtual, EMPTY) && HELD.focus.m_41619_()); }
        HELD.focus = focus;
        // A PREVIEW scope rejects commit; the preview call below reports the costs, modifiers and
        // held focus instead.
        try (var scope = open(player, virtual, Action.PREVIEW)) { assertThrows(IllegalStateException.class, () -> commit(virtual, focus)); }
        var preview = preview(player, virtual);
        assertEquals(List.of(Map.of(AER, 6), Map.of(AER, 1F), true), List.of(preview.costs(), preview.modifiers(), ItemStack.m_41728_(focus, preview.focus())));
    }

    @Test
    void deferredCastsMatchTheirReplay() {
        player.m_150109_().m_6836_(4, virtual);
        var deferred = defer(player, virtual, 4);
        try (var scope = open(player, virtual, Action.REPLAY)) {
            // Only the deferring player matches, and a different stack placed in slot 4 also
            // breaks the match.
            assertTrue(deferred.matches(player, scope.context()) && !deferred.matches(player(), scope.context()));
            player.m_150109_().m_6836_(4, wand);
            assertFalse(deferred.matches(player, scope.context()));
        }
    }

    @Test
    void useModes() {
        var other = wand("channel");
        LOG.clear();
        assertFalse(beginUseMode(player, virtual, MAIN_HAND));
        // Beginning the off-hand session finishes the running main-hand one with REPLACED, which
        // logs "C REPLACED 0".
        assertTrue(beginUseMode(player, wand, MAIN_HAND) && holdMode(player, wand, 3) && beginUseMode(player, other, OFF_HAND));
        assertTrue(releaseMode(player, other) && releaseMode(player, other) && holdMode(player, wand, 1));
        cancel(player, STOPPED);
        // No session remains after the first cancel, so this one logs nothing.
        cancel(player, STOPPED);
        player.m_8061_(MAINHAND, wand);
        player.m_6672_(MAIN_HAND);
        enabled = false;
        // While disabled, hold still returns true but finishes the session with DISABLED, and
        // m_6117_ then reports false.
        assertTrue(holdMode(player, wand, 2) && !player.m_6117_());
        enabled = true;
        assertEquals(List.of("hold3", "C REPLACED 0", "R STOPPED 1", "R STOPPED 0", "hold1", "C STOPPED 0", "C DISABLED 0"), LOG);
    }

    @Test
    void wandItemCallbacksReachTheUseMode() {
        LOG.clear();
        player.m_8061_(MAINHAND, wand);
        // m_7203_ starts the session and sets the player's m_21211_ to the wand; m_5929_ forwards
        // 9 to hold, and m_5551_ logs "R STOPPED 0".
        WAND.m_7203_(LEVEL, player, MAIN_HAND);
        assertSame(wand, player.m_21211_());
        WAND.m_5929_(LEVEL, player, wand, 9);
        WAND.m_5551_(wand, LEVEL, player, 8);
        assertEquals(List.of("hold9", "R STOPPED 0"), LOG);
    }

    /**
     * LOG is compared as a set because two finishes may arrive in either order; the final cancel
     * ends any surviving session so the next call starts clean.
     */
    void ends(Event event, String... finished) {
        LOG.clear();
        beginUseMode(player, wand, MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(Set.of(finished), Set.copyOf(LOG));
        cancel(player, STOPPED);
    }

    @Test
    void forgeEventsEndSessions() {
        // Registers WandCasting on the event bus so that these events reach the sessions.
        ModHost.load();
        var tick = new PlayerTickEvent(Phase.END, player);
        player.m_8061_(MAINHAND, wand);
        player.m_8061_(OFFHAND, wand("channel"));
        player.m_6672_(MAIN_HAND);
        // Before m_5810_ a tick ends nothing; after it the tick ends the session with STOPPED, and
        // after m_21153_(0) with DEATH.
        ends(tick);
        player.m_5810_();
        ends(tick, "C STOPPED 0");
        player.m_21153_(0);
        ends(tick, "C DEATH 0");
        // Death, logout and dimension-change events end sessions in both hands, while a level
        // unload ends only hand 0.
        ends(new LivingDeathEvent(player, null), "C DEATH 0", "C DEATH 1");
        ends(new PlayerLoggedOutEvent(player), "C DISCONNECT 0", "C DISCONNECT 1");
        ends(new PlayerChangedDimensionEvent(player, null, null), "C DIMENSION 0", "C DIMENSION 1");
        ends(new Unload(LEVEL), "C DISCONNECT 0");
    }
}

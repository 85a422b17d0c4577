/*
 * Chooses the focus a wand cast uses, runs cast code with that choice active on the current
 * thread, and tracks held use-mode sessions per player. resolve prefers a physically attached
 * focus, then asks registered providers in registry order, then falls back to an empty physical
 * handle. open and dispatch wrap the result in a Context and push it through Scope onto a
 * thread-local stack. While that scope is active, attached and commit find the context by wand
 * identity, and commit writes only through the resolved handle. Sessions live in an identity map
 * keyed by player and are ended by the begin, hold, release and tick checks and by the logout,
 * dimension, death and unload events, each calling the mode's finish with a reason.
 */
package thaumcraft.api.wands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import vellenix.aspect.Aspect;
import vellenix.content.CastingWandItem;
import vellenix.content.WandFocusItem;

import thaumcraft.api.util.ExtensionRegistry;

/** Explicit wand request, resolved immutable focus owner and nested execution scope. */
@Mod.EventBusSubscriber(modid = "thaumcraft")
public final class WandCasting {

    public enum Action { USE, HOLD_TICK, RELEASE, SWING, START_BREAK, REPLAY, PREVIEW, CANCEL }

    public enum CancelReason {
        REPLACED,
        STOPPED,
        DISABLED,
        DEATH,
        DISCONNECT,
        DIMENSION
    }

    /** Player may be null; wand, hand and action are required. */
    public record Request(Player player, ItemStack wand, InteractionHand hand, Action action) {
        /**
         * The compact constructor rejects a null wand, hand or action; player is the only nullable
         * component.
         */
        public Request { Objects.requireNonNull(wand); Objects.requireNonNull(hand); Objects.requireNonNull(action); }
    }

    /** Provider-owned writable focus source. */
    public interface FocusHandle {
        String source();
        boolean virtual();
        ItemStack snapshot();
        boolean valid();
        boolean commit(ItemStack focus);
    }

    public record Resolution(FocusHandle handle, double strength, double effect) {
        public Resolution {
            Objects.requireNonNull(handle);
            // Strength below 1.0, negative effect, NaN or infinity all throw, so every Resolution
            // carries a finite strength of at least 1 and a finite effect of at least 0.
            if (!Double.isFinite(strength) || strength < 1.0 || !Double.isFinite(effect) || effect < 0.0)
                throw new IllegalArgumentException("Invalid cast parameters");
        }
    }

    /** Valid only while a Scope resolved for the request remains active. */
    public record Context(Request request, Resolution resolution, UUID operation) {
        public ItemStack focus() { return resolution.handle().snapshot().m_41777_(); }
        public boolean virtual() { return resolution.handle().virtual(); }
        public double strength() { return resolution.strength(); }
        public double effect() { return resolution.effect(); }
    }

    public record Preview(ItemStack focus, Map<Aspect, Integer> costs, Map<Aspect, Float> modifiers) {
        public Preview {
            focus = focus.m_41777_();
            costs = Map.copyOf(costs);
            modifiers = Map.copyOf(modifiers);
        }
        @Override public ItemStack focus() { return focus.m_41777_(); }
    }

    /**
     * Holds the innermost active context for this thread; each Scope saves the outer value and
     * restores it, so nested casts form a stack.
     */
    private static final ThreadLocal<Context> ACTIVE = new ThreadLocal<>();
    private static final ExtensionRegistry<Function<Request, Optional<Resolution>>> FOCI = new ExtensionRegistry<>();
    private WandCasting() {}

    /** Providers return resolutions and must not mutate focus storage. */
    public static void registerFocus(String id, int priority, Function<Request, Optional<Resolution>> resolver) { FOCI.register(id, priority, resolver); }

    public static Context current() { return ACTIVE.get(); }

    public static Context current(ItemStack wand) {
        var value = current();
        // Matching is by reference identity, not stack equality, so an equal but distinct stack
        // for the same wand does not see the context.
        return value != null && value.request().wand() == wand ? value : null;
    }

    public static InteractionHand hand(Player player, ItemStack wand) {
        // OFF_HAND is chosen only when m_21206_ returns this exact stack; a null player or any
        // other stack gives MAIN_HAND.
        return player != null && player.m_21206_() == wand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    public static Resolution resolve(Request request) {
        ItemStack physical = WandFocusItem.physical(request.wand());
        // An attached physical focus wins outright with neutral 1.0/1.0 parameters. Providers are
        // asked only when none is attached, and only for a non-null player for whom m_6084_ is
        // true and m_5833_ is false.
        if (!physical.m_41619_()) return new Resolution(physical(request.wand(), physical), 1.0, 1.0);
        if (request.player() != null && request.player().m_6084_() && !request.player().m_5833_())
            for (var entry : FOCI.entries()) {
                // A provider that returns null instead of an Optional throws here; an empty
                // result, or one whose handle is not valid, falls through to the next provider.
                var value = Objects.requireNonNull(entry.value().apply(request));
                if (value.isPresent() && value.get().handle().valid()) return value.get();
            }
        return new Resolution(physical(request.wand(), ItemStack.f_41583_), 1.0, 1.0);
    }

    private static FocusHandle physical(ItemStack wand, ItemStack initial) {
        return new FocusHandle() {
            // expected is what this handle believes is attached; valid compares it with the wand's
            // current physical focus, so any change made to the wand from outside makes the handle
            // stale.
            private ItemStack expected = initial.m_41777_();
            @Override public String source() { return "thaumcraft:physical"; }
            @Override public boolean virtual() { return false; }
            @Override public ItemStack snapshot() { return expected.m_41777_(); }
            @Override public boolean valid() { return ItemStack.m_41728_(WandFocusItem.physical(wand), expected); }
            @Override public boolean commit(ItemStack focus) {
                // Only an empty stack or a WandFocusItem stack may be written, and only while the
                // wand still matches the last snapshot or commit.
                if (!valid() || !(focus.m_41619_() || focus.m_41720_() instanceof WandFocusItem)) return false;
                WandFocusItem.attachPhysical(wand, focus);
                // Updating expected after the write keeps the handle valid for later commits
                // within the same cast.
                expected = focus.m_41777_();
                return true;
            }
        };
    }

    public static Scope open(Request request) {
        // resolve runs here at open time, and each scope gets a fresh random operation id.
        return new Scope(new Context(request, resolve(request), UUID.randomUUID()));
    }

    public static Scope open(Player player, ItemStack wand, Action action) {
        return open(new Request(player, wand, hand(player, wand), action));
    }

    /** Runs the operation with the given context active; its focus handle must still be valid. */
    public static <T> T dispatch(Context context, Supplier<T> operation) {
        // The check runs before the context is pushed, so the operation never runs against a focus
        // source that changed after resolution.
        if (!context.resolution().handle().valid()) throw new IllegalStateException("Stale focus handle");
        try (var ignored = new Scope(context)) { return operation.get(); }
    }

    public static final class Scope implements AutoCloseable {
        /**
         * Field initialisers run before the constructor body, so this captures the outer context
         * before the new one replaces it.
         */
        private final Context previous = ACTIVE.get();
        private final Context context;
        private boolean closed;
        private Scope(Context context) { this.context = context; ACTIVE.set(context); }
        public Context context() { return context; }
        public ItemStack focus() { return context.focus(); }
        /**
         * Restores whatever was active when this scope opened instead of simply clearing, which
         * lets scopes nest; try-with-resources keeps the required reverse closing order.
         */
        @Override public void close() {
            if (closed) return;
            closed = true;
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }

    public static Optional<ItemStack> attached(ItemStack wand) {
        var context = current(wand);
        return context == null ? Optional.empty() : Optional.of(context.focus());
    }

    /** Writes only into the active resolved handle; a preview never commits. */
    public static boolean commit(ItemStack wand, ItemStack focus) {
        var context = current(wand);
        // With no active context for this exact wand, nothing is written and false is returned; a
        // handle that refuses the write throws instead.
        if (context == null) return false;
        if (context.request().action() == Action.PREVIEW)
            throw new IllegalStateException("Cannot write a cast preview");
        if (!context.resolution().handle().commit(focus.m_41777_()))
            throw new IllegalStateException("Focus source changed during cast");
        return true;
    }

    /** Uses native parameters and transient equipment modifiers without consuming aspects. */
    public static Preview preview(Player player, ItemStack stack) {
        try (var scope = open(player, stack, Action.PREVIEW)) {
            ItemStack focus = scope.focus();
            // An empty or non-focus stack gives no costs, and therefore no modifiers, because
            // modifiers are built per cost aspect with false as the last argument.
            Map<Aspect, Integer> costs = focus.m_41720_() instanceof WandFocusItem item
                    ? SpellParameters.costs(stack, item.costs(focus))
                    : Map.of();
            var modifiers = new LinkedHashMap<Aspect, Float>();
            if (stack.m_41720_() instanceof CastingWandItem wand)
                costs.keySet().forEach(aspect ->
                        modifiers.put(aspect, wand.consumptionModifier(stack, player, aspect, false)));
            // Returned inside the try, so the PREVIEW scope is closed before the caller receives
            // the result.
            return new Preview(focus, costs, modifiers);
        }
    }

    /** Detached replay stores the original selected slot and current resolved identity. */
    public record Deferred(UUID actor, int slot, ItemStack source, String focusSource) {
        public boolean matches(Player player, Context context) {
            // All five checks must hold: the same player UUID, the slot still holding this exact
            // stack, the context's wand being that stack, a still-valid handle, and an unchanged
            // focus source string.
            return player != null && actor.equals(player.m_20148_())
                    && player.m_150109_().m_8020_(slot) == source
                    && context.request().wand() == source
                    && context.resolution().handle().valid()
                    && focusSource.equals(context.resolution().handle().source());
        }
    }

    public static Deferred defer(Player player, ItemStack wand, int slot) {
        var context = current(wand);
        // Reuses the active resolution when this wand is being cast; otherwise it resolves afresh
        // with a REPLAY request, which may consult providers.
        Resolution resolution = context == null
                ? resolve(new Request(player, wand, hand(player, wand), Action.REPLAY))
                : context.resolution();
        return new Deferred(player.m_20148_(), slot, wand, resolution.handle().source());
    }

    public interface UseMode {
        boolean matches(Request request);
        default boolean enabled(Request request) { return true; }
        default void hold(Request request, int count) {}
        void finish(Request request, CancelReason reason);
    }

    private record Session(Request request, UseMode mode) {}

    private static final ExtensionRegistry<UseMode> MODES = new ExtensionRegistry<>();
    private static final Map<Player, Session> SESSIONS = Collections.synchronizedMap(new IdentityHashMap<>());

    /** Modes are tried in registry order; the first that matches a request handles it. */
    public static void registerUseMode(String id, int priority, UseMode mode) { MODES.register(id, priority, mode); }

    private static UseMode mode(Request request) {
        // Registry order from ExtensionRegistry.entries decides which mode wins when several
        // match; null means no mode claims the request.
        return MODES.entries().stream().map(ExtensionRegistry.Entry::value)
                .filter(mode -> mode.matches(request))
                .findFirst()
                .orElse(null);
    }

    public static boolean beginUseMode(Player player, ItemStack stack, InteractionHand hand) {
        var request = new Request(player, stack, hand, Action.HOLD_TICK);
        var mode = mode(request);
        if (mode == null) return false;
        Session old = SESSIONS.get(player);
        // Beginning again with the same wand and mode keeps the session without a cancel; a
        // different wand or mode first finishes the old session with REPLACED.
        if (old != null
                && (old.request().wand() != stack || old.mode() != mode))
            cancel(player, CancelReason.REPLACED);
        SESSIONS.put(player, new Session(request, mode));
        return true;
    }

    public static boolean holdMode(Player player, ItemStack stack, int count) {
        Session session = SESSIONS.get(player);
        // A missing session, or one for another wand, starts a new session; if no mode matches,
        // the hold is reported as not handled.
        if (session == null || session.request().wand() != stack) {
            if (!beginUseMode(player, stack, hand(player, stack))) return false;
            session = SESSIONS.get(player);
        }
        // A mode that turned off or stopped matching is finished with DISABLED, m_5810_ is called
        // on the player, and true is still returned because the hold was handled.
        if (!session.mode().enabled(session.request()) || !session.mode().matches(session.request())) {
            cancel(player, CancelReason.DISABLED);
            player.m_5810_();
            return true;
        }
        session.mode().hold(session.request(), count);
        return true;
    }

    public static boolean releaseMode(Player player, ItemStack stack) {
        Session session = SESSIONS.get(player);
        if (session != null && session.request().wand() == stack) {
            // The session is removed before finish runs, so a finish that re-enters this class no
            // longer sees it.
            SESSIONS.remove(player);
            session.mode().finish(new Request(player, stack, session.request().hand(), Action.RELEASE), CancelReason.STOPPED);
            return true;
        }
        // With no matching session, the first matching mode still gets a finish callback for a
        // fresh RELEASE request.
        Request request = new Request(player, stack, hand(player, stack), Action.RELEASE);
        var mode = mode(request);
        if (mode == null) return false;
        mode.finish(request, CancelReason.STOPPED);
        return true;
    }

    public static void cancel(Player player, CancelReason reason) {
        // Removing before finishing means each session is finished by cancel at most once; a
        // repeat call finds nothing.
        Session session = SESSIONS.remove(player);
        if (session != null) session.mode().finish(new Request(player, session.request().wand(), session.request().hand(), Action.CANCEL), reason);
    }

    private static void endPlayer(Player player, CancelReason reason) {
        // Read before cancel removes it, so the loop below can skip the session's wand.
        Session session = SESSIONS.get(player);
        cancel(player, reason);
        // Every other wand in the inventory is also offered to its matching mode; the session's
        // wand was already finished by cancel.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            var stack = player.m_150109_().m_8020_(slot);
            if (!(stack.m_41720_() instanceof CastingWandItem) || session != null && stack == session.request().wand()) continue;
            var request = new Request(player, stack,
                    slot == 40 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, Action.CANCEL);
            var mode = mode(request);
            if (mode != null) mode.finish(request, reason);
        }
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Session session = SESSIONS.get(event.player);
        if (session == null) return;
        Player player = event.player;
        Request request = session.request();
        // Reasons are tested in a fixed order, so only one applies: DEATH when m_6084_ is false,
        // REPLACED when m_21120_ for the session hand is not this exact wand, STOPPED when the use
        // state no longer matches the wand and hand, then DISABLED. For example, a session where
        // m_6084_ is false and the hand now holds another stack ends with DEATH.
        if (!player.m_6084_()) cancel(player, CancelReason.DEATH);
        else if (player.m_21120_(request.hand()) != request.wand()) cancel(player, CancelReason.REPLACED);
        else if (!player.m_6117_() || player.m_21211_() != request.wand() || player.m_7655_() != request.hand())
            cancel(player, CancelReason.STOPPED);
        else if (!session.mode().enabled(request) || !session.mode().matches(request)) cancel(player, CancelReason.DISABLED);
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        endPlayer(event.getEntity(), CancelReason.DISCONNECT);
    }

    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        endPlayer(event.getEntity(), CancelReason.DIMENSION);
    }

    @SubscribeEvent public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) endPlayer(player, CancelReason.DEATH);
    }

    @SubscribeEvent public static void unload(LevelEvent.Unload event) {
        List<Player> players;
        // Copied while holding the map's lock, because iterating a synchronizedMap view needs that
        // lock and cancel modifies the map during the loop.
        synchronized (SESSIONS) { players = new ArrayList<>(SESSIONS.keySet()); }
        // Only sessions whose player's m_9236_ is the unloading level are cancelled, with
        // DISCONNECT; unlike endPlayer, no inventory sweep is made.
        for (Player player : players) if (player.m_9236_() == event.getLevel()) cancel(player, CancelReason.DISCONNECT);
    }
}

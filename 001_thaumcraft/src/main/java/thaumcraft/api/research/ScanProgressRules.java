/*
 * Lets other code plug rules into research scanning through two registries: progress rules that
 * each pair an acceptance test with a function producing a ScanRules.Result, and tracking
 * predicates. apply walks the progress rules in the order RULES.entries() yields them, and the
 * first rule that accepts the Context alone produces the result. canTrack asks whether any
 * tracking predicate accepts a Tracking snapshot. Both records copy their mutable parts on the way
 * in and out, so callers and rules never share those objects.
 */
package thaumcraft.api.research;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ScanRules;
import vellenix.research.ScanTarget;

import thaumcraft.api.util.ExtensionRegistry;

public final class ScanProgressRules {
    /**
     * Inputs handed to progress rules; target is copied when the record is built and again on
     * every read, so a rule that changes what target() returns leaves the record's own amounts
     * untouched.
     */
    public record Context(
            AspectCatalog catalog,
            PlayerKnowledge.ScanKind kind,
            String identity,
            PlayerKnowledge.ScanMode mode,
            AspectAmounts target,
            int softCap) {
        /**
         * A null target becomes a fresh AspectAmounts, so target() never returns null.
         */
        public Context { target = target == null ? new AspectAmounts() : target.copy(); }
        public AspectAmounts target() { return target.copy(); }
    }

    public record Tracking(
            ScanTarget target, PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode) {
        /**
         * knowledge is dereferenced here, so building a Tracking with null knowledge throws
         * NullPointerException.
         */
        public Tracking { knowledge = knowledge.copy(); }
        public PlayerKnowledge knowledge() { return knowledge.copy(); }
    }

    private record Rule(
            Predicate<Context> accepts,
            BiFunction<PlayerKnowledge, Context, ScanRules.Result> apply) {}

    private static final ExtensionRegistry<Rule> RULES = new ExtensionRegistry<>();
    private static final ExtensionRegistry<Predicate<Tracking>> TRACKING = new ExtensionRegistry<>();

    private ScanProgressRules() {}

    public static void register(
            String id,
            int priority,
            Predicate<Context> accepts,
            BiFunction<PlayerKnowledge, Context, ScanRules.Result> rule) {
        RULES.register(id, priority, new Rule(accepts, rule));
    }

    public static void registerTracking(String id, int priority, Predicate<Tracking> rule) {
        TRACKING.register(id, priority, rule);
    }

    /**
     * The first accepting rule decides and later rules are never consulted, even when they would
     * also accept; a rule that returns null causes requireNonNull to throw rather than yield an
     * empty Optional. The result is empty only when no rule accepts.
     */
    public static Optional<ScanRules.Result> apply(PlayerKnowledge ledger, Context context) {
        for (ExtensionRegistry.Entry<Rule> entry : RULES.entries())
            if (entry.value().accepts().test(context))
                return Optional.of(Objects.requireNonNull(
                        entry.value().apply().apply(ledger, context)));
        return Optional.empty();
    }

    public static boolean canTrack(ScanTarget target, PlayerKnowledge knowledge,
            PlayerKnowledge.ScanMode mode) {
        Tracking context = new Tracking(target, knowledge, mode);
        // anyMatch stops at the first true predicate; with nothing registered the answer is false.
        return TRACKING.entries().stream().anyMatch(e -> e.value().test(context));
    }
}

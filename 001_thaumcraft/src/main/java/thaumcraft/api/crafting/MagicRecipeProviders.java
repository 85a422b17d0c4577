/*
 * Looks up crucible and infusion recipes from two priority registries of providers. Each lookup
 * asks providers in the order entries() returns them, giving each a separately built input. It
 * returns the first recipe whose own m_5818_ check also passes against the caller's original
 * input, or empty when none does.
 */
package thaumcraft.api.crafting;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

import vellenix.content.CrucibleRecipe;
import vellenix.content.InfusionRecipe;

import thaumcraft.api.util.ExtensionRegistry;

public final class MagicRecipeProviders {
    private static final ExtensionRegistry<BiFunction<Level, CrucibleRecipe.Input, Optional<CrucibleRecipe>>> CRUCIBLE = new ExtensionRegistry<>();
    private static final ExtensionRegistry<BiFunction<Level, InfusionRecipe.Input, Optional<InfusionRecipe>>> INFUSION = new ExtensionRegistry<>();

    private MagicRecipeProviders() {}

    public static void registerCrucible(String id, int priority, BiFunction<Level, CrucibleRecipe.Input, Optional<CrucibleRecipe>> provider) {
        CRUCIBLE.register(id, priority, provider);
    }

    public static void registerInfusion(String id, int priority, BiFunction<Level, InfusionRecipe.Input, Optional<InfusionRecipe>> provider) {
        INFUSION.register(id, priority, provider);
    }

    /** The first matching rule wins; every provider receives a copy of the input item. */
    public static Optional<CrucibleRecipe> crucible(Level level, CrucibleRecipe.Input input) {
        for (ExtensionRegistry.Entry<BiFunction<Level, CrucibleRecipe.Input, Optional<CrucibleRecipe>>> entry : CRUCIBLE.entries()) {
            // A new Input per provider: the item goes through m_41777_, the aspects object is
            // passed as is, and researchKnown still delegates to the original input.
            var attempt = new CrucibleRecipe.Input(input.m_8020_(0).m_41777_(), input.aspects(), input::researchKnown);
            // A provider must return an Optional; null throws out of crucible and skips later
            // providers.
            var match = Objects.requireNonNull(entry.value().apply(level, attempt));
            // The returned recipe is checked against the original input, not the attempt, so a
            // non-matching result moves on to the next provider.
            if (match.isPresent() && match.get().m_5818_(input, level)) return match;
        }
        return Optional.empty();
    }

    /** The first matching rule wins; every provider receives a snapshot of the input. */
    public static Optional<InfusionRecipe> infusion(Level level, InfusionRecipe.Input input) {
        for (ExtensionRegistry.Entry<BiFunction<Level, InfusionRecipe.Input, Optional<InfusionRecipe>>> entry : INFUSION.entries()) {
            // snapshot() is taken again for every provider.
            var match = Objects.requireNonNull(entry.value().apply(level, input.snapshot()));
            if (match.isPresent() && match.get().m_5818_(input, level)) return match;
        }
        return Optional.empty();
    }
}

/*
 * Combines every registered altar modifier into one Stats for a given level, center position and
 * layout. Providers are kept in registration order under unique ids, and evaluate asks each in
 * turn. Cost and cycle multipliers are multiplied together and instability is summed, so a
 * provider returning NONE has no effect.
 */
package thaumcraft.api.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import vellenix.content.InfusionLayout;

/** Registered providers that adjust infusion cost, cycle speed and instability. */
public final class InfusionDeviceModifiers {
    public record Stats(double costMultiplier, double cycleMultiplier, int instability) {
        /**
         * Identity values: multiplying by 1 and adding 0 leave a composition unchanged, the same
         * values evaluate starts from.
         */
        public static final Stats NONE = new Stats(1, 1, 0);
        /** The cost multiplier must be finite and non-negative; the cycle multiplier finite and positive. */
        public Stats {
            // Instability is not checked and may be negative; for example Stats(0, 1, 0) is
            // accepted while Stats(1, 0, 0) throws.
            if (!Double.isFinite(costMultiplier) || costMultiplier < 0 || !Double.isFinite(cycleMultiplier) || cycleMultiplier <= 0)
                throw new IllegalArgumentException("Invalid infusion device modifiers");
        }
    }

    @FunctionalInterface public interface Provider { Stats evaluate(net.minecraft.world.level.Level level, BlockPos center, InfusionLayout layout); }
    private static final Map<ResourceLocation, Provider> PROVIDERS = new LinkedHashMap<>();

    public static synchronized void register(ResourceLocation id, Provider provider) {
        // A second id keeps the first provider and throws.
        if (PROVIDERS.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(provider)) != null)
            throw new IllegalArgumentException("Duplicate infusion device modifier " + id);
    }

    /** Composes multipliers multiplicatively and sums instability across all providers. */
    public static Stats evaluate(net.minecraft.world.level.Level level, BlockPos center, InfusionLayout layout) {
        double cost = 1, speed = 1; int instability = 0;
        for (Provider provider : PROVIDERS.values()) {
            Stats stats = provider.evaluate(level, center, layout);
            // Example: (0.5, 2, 3) then (0.8, 1.5, -1) gives cost 0.4, cycle 3.0, instability 2;
            // Math.addExact throws ArithmeticException on int overflow.
            cost *= stats.costMultiplier; speed *= stats.cycleMultiplier; instability = Math.addExact(instability, stats.instability);
        }
        // The constructor re-checks the product, so a product that overflows to infinity or
        // underflows to zero throws here.
        return new Stats(cost, speed, instability);
    }

    private InfusionDeviceModifiers() {}
}

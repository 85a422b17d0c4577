/*
 * Turns base spell numbers into values adjusted by the casting that WandCasting.current reports,
 * returning bases unchanged when there is none. scale defaults to base times the casting's effect
 * and lets the highest-priority provider with an answer override that. It rejects non-finite or
 * negative input and output, and limited, bounded and duration post-process its result. costs
 * multiplies aspect costs by the casting strength and tags the map with the operation so repeated
 * calls do not multiply twice.
 */
package thaumcraft.api.wands;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

import thaumcraft.api.util.ExtensionRegistry;

public final class SpellParameters {
	@FunctionalInterface
	public interface Provider {
		OptionalDouble value(String effect, double base, WandCasting.Context active);
	}

	private static final ExtensionRegistry<Provider> EFFECTS = new ExtensionRegistry<>();

	private SpellParameters() {
	}

	public static void register(String id, int priority, Provider provider) {
		EFFECTS.register(id, priority, provider);
	}

	/** Applies the active casting's effect, or the first registered provider that answers. */
	public static double scale(String effect, double base) {
		if (!Double.isFinite(base) || base < 0)
			throw new IllegalArgumentException("Invalid spell parameter " + effect);
		var active = WandCasting.current();
		if (active == null)
			return base;
		double value = base * active.effect();
		for (var entry : EFFECTS.entries()) {
			var candidate = entry.value().value(effect, base, active);
			if (candidate.isPresent()) {
				value = candidate.getAsDouble();
				break;
			}
		}
		if (!Double.isFinite(value) || value < 0)
			throw new IllegalArgumentException("Invalid spell effect " + effect);
		return value;
	}

	/** Scales the base, then caps the result at the ceiling. */
	public static double limited(String effect, double base, double ceiling) {
		return Math.min(ceiling, scale(effect, base));
	}

	public static int bounded(String effect, int base, int ceiling) {
		// Rounds up, caps at the ceiling and never drops below base: base 4 scaled to 5.2 with
		// ceiling 10 gives 6, and scaled to 2 gives 4.
		return Math.max(base, (int) Math.min(ceiling, Math.ceil(scale(effect, base))));
	}

	public static int duration(String effect, int base) {
		double speed = scale(effect, 1);
		if (speed <= 0)
			throw new IllegalArgumentException("Non-positive spell speed");
		// Speed is the scaling of 1; the base is divided by it, rounded up and kept at least 1, so
		// base 20 at speed 1.5 gives 14.
		return (int) Math.max(1, Math.min(Integer.MAX_VALUE, Math.ceil(base / speed)));
	}

	public static int cost(int base, double multiplier) {
		if (base < 0 || !Double.isFinite(multiplier) || multiplier < 1)
			throw new IllegalArgumentException("Invalid spell cost");
		// Example: base 7 at multiplier 1.5 is 10.5, rounded up to 11.
		var result = Math.ceil(base * multiplier);
		if (result > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Spell cost overflow");
		return (int) result;
	}

	private static final class PlannedCosts extends AbstractMap<Aspect, Integer> {
		final UUID operation;
		final Map<Aspect, Integer> raw;
		final Map<Aspect, Integer> values;

		PlannedCosts(UUID operation, Map<Aspect, Integer> raw, Map<Aspect, Integer> values) {
			this.operation = operation;
			this.raw = Map.copyOf(raw);
			this.values = Collections.unmodifiableMap(values);
		}

		@Override
		public Set<Entry<Aspect, Integer>> entrySet() {
			return values.entrySet();
		}
	}

	/**
	 * Applies the active casting strength to costs once per operation; maps already planned for the
	 * same operation are returned unchanged.
	 */
	public static Map<Aspect, Integer> costs(ItemStack wand, Map<Aspect, Integer> base) {
		var active = WandCasting.current(wand);
		if (active == null)
			return base;
		if (base instanceof PlannedCosts planned && planned.operation.equals(active.operation()))
			return base;
		// A plan from another operation is rebuilt from its raw amounts, so multipliers never
		// compound across operations.
		if (base instanceof PlannedCosts planned)
			base = planned.raw;
		var source = base;
		var result = new LinkedHashMap<Aspect, Integer>();
		source.forEach((aspect, amount) -> result.put(aspect, cost(amount, active.strength())));
		return new PlannedCosts(active.operation(), source, result);
	}
}

/*
 * Lets registered rules approve or deny magic operations. evaluate runs every rule in priority
 * order. The result is denied if any rule denies, takes its reason from the first denying rule
 * that gave one, and keeps the largest value seen per requirement key. allows evaluates and may
 * message the player. The structure helpers build a STRUCTURE Context, from the trigger set by
 * withTrigger or from the player's position, before any spending.
 */
package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import vellenix.aspect.Aspect;
import vellenix.content.CastingWandItem;

import thaumcraft.api.util.ExtensionRegistry;

public final class MagicOperationRules {
	public enum Kind {
		USE, STRUCTURE, ARCANE, INFUSION
	}

	public record Context(Kind kind, String id, Player player, Level level, BlockPos position, InteractionHand hand,
						  ItemStack wand, ItemStack output, String research, Map<Aspect, Integer> costs, boolean simulate) {
		public Context {
			wand = wand.m_41777_();
			output = output.m_41777_();
			// Map.copyOf freezes the costs and throws on a null map, key or value.
			costs = Map.copyOf(costs);
			if (position != null)
				position = position.m_7949_();
		}

		@Override
		public ItemStack wand() {
			return wand.m_41777_();
		}

		@Override
		public ItemStack output() {
			return output.m_41777_();
		}
	}

	public record Verdict(boolean allowed, Component reason, Map<String, Integer> requirements) {
		public Verdict {
			requirements = Map.copyOf(requirements);
			reason = reason == null ? null : reason.m_6881_();
		}

		@Override
		public Component reason() {
			return reason == null ? null : reason.m_6881_();
		}

		public static Verdict pass() {
			return new Verdict(true, null, Map.of());
		}

		public static Verdict deny(Component reason) {
			return new Verdict(false, reason, Map.of());
		}
	}

	private record Trigger(String id, UseOnContext context) {
	}

	private static final ThreadLocal<Trigger> TRIGGER = new ThreadLocal<>();
	private static final ExtensionRegistry<Function<Context, Verdict>> RULES = new ExtensionRegistry<>();

	private MagicOperationRules() {
	}

	public static void register(String id, int priority, Function<Context, Verdict> rule) {
		RULES.register(id, priority, rule);
	}

	public static Verdict evaluate(Context context) {
		boolean allowed = true;
		Component reason = null;
		var requirements = new LinkedHashMap<String, Integer>();
		for (var rule : RULES.entries()) {
			var verdict = Objects.requireNonNull(rule.value().apply(context));
			// Every rule runs even after a denial, and a null verdict throws. Example: {x:3} then
			// {x:5, y:1} merge to {x:5, y:1}, keys in first-seen order.
			verdict.requirements().forEach((key, value) -> requirements.merge(key, value, Math::max));
			if (!verdict.allowed()) {
				allowed = false;
				if (reason == null)
					reason = verdict.reason();
			}
		}
		return new Verdict(allowed, reason, requirements);
	}

	public static boolean allows(Context context, boolean notify) {
		Verdict verdict = evaluate(context);
		// A message goes out only for a denial with a reason, notify set, a player present and the
		// level's f_46443_ false.
		if (!verdict.allowed() && notify && context.player() != null && !context.level().f_46443_ && verdict.reason() != null)
			context.player().m_5661_(verdict.reason(), true);
		return verdict.allowed();
	}

	public static <T> T withTrigger(String id, UseOnContext context, Supplier<T> action) {
		var previous = TRIGGER.get();
		TRIGGER.set(new Trigger(id, context));
		try {
			return action.get();
		} finally {
			// Restoring the previous trigger lets nested calls unwind, and clearing it when none
			// existed leaves nothing on the thread.
			if (previous == null)
				TRIGGER.remove();
			else
				TRIGGER.set(previous);
		}
	}

	public static boolean triggerAllows(ItemStack wand, Player player, Map<Aspect, Integer> costs, boolean commit) {
		var trigger = TRIGGER.get();
		// No active trigger means no rule check. Otherwise the trigger's id and the UseOnContext's
		// m_8083_ and m_43724_ values feed the Context, and simulate is the inverse of commit.
		return trigger == null || allows(new Context(Kind.STRUCTURE, trigger.id(), player, player.m_9236_(),
				trigger.context().m_8083_(), trigger.context().m_43724_(), wand, ItemStack.f_41583_, "", costs, !commit), true);
	}

	public static boolean payStructure(String id, CastingWandItem casting, ItemStack wand, Player player,
			Map<Aspect, Integer> costs, boolean whole, boolean crafting, boolean commit) {
		// consumeForPlayer runs only after the rules allow; MAIN_HAND is chosen only when m_21205_
		// returns this very wand instance.
		return allows(new Context(Kind.STRUCTURE, id, player, player.m_9236_(), player.m_20183_(),
				player.m_21205_() == wand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND,
				wand, ItemStack.f_41583_, "", costs, !commit), true)
				&& casting.consumeForPlayer(wand, player, costs, whole, crafting, commit);
	}
}

/*
 * Pairs resource ids with block-state predicates and wand actions; on a wand use it reads one
 * BlockState from the context and tries each matching trigger in registration order. Each trigger
 * runs through MagicOperationRules.withTrigger with its id string, and the first non-PASS result
 * ends the search.
 */
package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

/** Registry for the addon system allowing new wand-trigger interactions. */
public class WandTriggerRegistry {

    @FunctionalInterface
    public interface Trigger {
        InteractionResult use(UseOnContext context);
    }

    private record Entry(Predicate<BlockState> matches, Trigger trigger) {}

    /**
     * Insertion-ordered, so perform visits triggers in the order they were registered.
     */
    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    /** Registry order is explicit and follows registration order. */
    public static synchronized void register(ResourceLocation id, Predicate<BlockState> matches, Trigger trigger) {
        // putIfAbsent keeps the first entry, so a second registration under the same id throws and
        // leaves the original in place.
        if (ENTRIES.putIfAbsent(id, new Entry(Objects.requireNonNull(matches), Objects.requireNonNull(trigger))) != null)
            throw new IllegalArgumentException("Duplicate wand trigger " + id);
    }

    /** Runs matching triggers in registration order until one returns something other than PASS. */
    public static InteractionResult perform(UseOnContext context) {
        // The state is read once before the loop, so every predicate tests the same state even if
        // an earlier trigger returned PASS after acting.
        BlockState state = context.m_43725_().m_8055_(context.m_8083_());
        for (var entry : ENTRIES.entrySet()) {
            var value = entry.getValue();
            if (value.matches.test(state)) {
                var result = MagicOperationRules.withTrigger(entry.getKey().toString(), context,
                        () -> value.trigger.use(context));
                if (result != InteractionResult.PASS)
                    return result;
            }
        }
        // Reached when no predicate matches or every matching trigger returned PASS.
        return InteractionResult.PASS;
    }
}

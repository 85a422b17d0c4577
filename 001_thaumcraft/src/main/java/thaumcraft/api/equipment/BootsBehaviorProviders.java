/*
 * Holds registries that let boot items adjust the wearer's air speed and decide whether a material
 * can repair them. airSpeed chains every matching movement provider, and each one receives the
 * speed the previous one returned. repair instead stops at the first matching policy that gives an
 * answer other than PASS. Stacks handed to selectors and providers pass through m_41777_ first.
 */
package thaumcraft.api.equipment;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.util.ExtensionRegistry;

public final class BootsBehaviorProviders {
    public enum RepairDecision { PASS, ACCEPT, REJECT }
    public record MovementContext(Player wearer, ItemStack boots, boolean flying,
                                  boolean hovering, boolean forward, boolean grounded,
                                  float baseline) {
        public MovementContext { boots = boots.m_41777_(); }
        @Override public ItemStack boots() { return this.boots.m_41777_(); }
    }
    /**
     * Receives the running speed as current and returns its replacement; airSpeed requires the
     * result to be finite and non-negative.
     */
    @FunctionalInterface public interface MovementProvider {
        float speed(MovementContext context, float current);
    }
    @FunctionalInterface public interface RepairPolicy {
        RepairDecision repair(ItemStack boots, ItemStack material);
    }
    private record Movement(Predicate<ItemStack> selector, MovementProvider provider) {}
    private record Repair(Predicate<ItemStack> selector, RepairPolicy policy) {}
    private static final ExtensionRegistry<Movement> MOVEMENT = new ExtensionRegistry<>();
    private static final ExtensionRegistry<Repair> REPAIR = new ExtensionRegistry<>();

    private BootsBehaviorProviders() {}

    public static void registerMovementProvider(String id, int priority,
                                                Predicate<ItemStack> selector,
                                                MovementProvider provider) {
        MOVEMENT.register(id, priority, new Movement(Objects.requireNonNull(selector),
                Objects.requireNonNull(provider)));
    }

    public static void registerRepairPolicy(String id, int priority,
                                            Predicate<ItemStack> selector,
                                            RepairPolicy policy) {
        REPAIR.register(id, priority, new Repair(Objects.requireNonNull(selector),
                Objects.requireNonNull(policy)));
    }

    /**
     * Starts from current and threads the value through each matching provider, so two matching
     * providers that each add 0.02 turn 0.1 into 0.14. A NaN, infinite or negative result throws
     * and names that provider's id; with no match, current comes back unchanged.
     */
    public static float airSpeed(MovementContext context, float current) {
        float result = current;
        for (var entry : MOVEMENT.entries()) {
            if (entry.value().selector().test(context.boots())) {
                float next = entry.value().provider().speed(context, result);
                if (!Float.isFinite(next) || next < 0F)
                    throw new IllegalArgumentException("Invalid boots speed from " + entry.id());
                result = next;
            }
        }
        return result;
    }

    public static RepairDecision repair(ItemStack boots, ItemStack material) {
        for (var entry : REPAIR.entries()) {
            if (entry.value().selector().test(boots.m_41777_())) {
                // A null decision throws; PASS lets the next matching policy decide, and if every
                // match passes the result is PASS.
                RepairDecision result = Objects.requireNonNull(entry.value().policy()
                        .repair(boots.m_41777_(), material.m_41777_()));
                if (result != RepairDecision.PASS) return result;
            }
        }
        return RepairDecision.PASS;
    }
}

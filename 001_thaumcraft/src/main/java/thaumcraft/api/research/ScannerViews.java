/*
 * Provides three registries through which scanner displays can be customised: inventory rules that
 * may supply aspect icons, lens rules that rewrite a LensPacket, and hint suppliers that give a
 * packet for a player. Each kind is combined differently: for inventory icons the first rule that
 * answers wins, every lens rule runs in turn on the packet, and hints are used only when the base
 * packet is absent or shows nothing. Rules run in the order their registry's entries() returns
 * them. The context records copy their mutable parts so a rule cannot change the caller's data.
 */
package thaumcraft.api.research;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

import vellenix.aspect.AspectAmounts;
import vellenix.network.LensPacket;
import vellenix.research.InventoryAspectDisplay;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ScanTarget;

import thaumcraft.api.util.ExtensionRegistry;

public final class ScannerViews {
    /**
     * Inputs for inventory icon rules; amounts and knowledge must be non-null because both are
     * copied in the constructor.
     */
    public record Inventory(
            PlayerKnowledge.ScanKind kind,
            String identity,
            AspectAmounts amounts,
            PlayerKnowledge knowledge) {
        public Inventory {
            amounts = amounts.copy();
            knowledge = knowledge.copy();
        }

        public AspectAmounts amounts() { return amounts.copy(); }
        public PlayerKnowledge knowledge() { return knowledge.copy(); }
    }

    /**
     * Unlike Inventory, knowledge may be null here, and it stays null through both the constructor
     * and the accessor.
     */
    public record Lens(Player player, ScanTarget target, PlayerKnowledge knowledge) {
        public Lens { knowledge = knowledge == null ? null : knowledge.copy(); }
        public PlayerKnowledge knowledge() { return knowledge == null ? null : knowledge.copy(); }
    }

    private static final ExtensionRegistry<Function<Inventory,
            Optional<List<InventoryAspectDisplay.Icon>>>> INVENTORY = new ExtensionRegistry<>();
    private static final ExtensionRegistry<BiFunction<Lens, LensPacket, LensPacket>> LENS =
            new ExtensionRegistry<>();
    private static final ExtensionRegistry<Function<Player, Optional<LensPacket>>> HINTS =
            new ExtensionRegistry<>();

    private ScannerViews() {}

    public static void registerInventory(String id, int priority,
            Function<Inventory, Optional<List<InventoryAspectDisplay.Icon>>> rule) {
        INVENTORY.register(id, priority, rule);
    }

    public static void registerLens(String id, int priority,
            BiFunction<Lens, LensPacket, LensPacket> rule) {
        LENS.register(id, priority, rule);
    }

    public static void registerHint(String id, int priority,
            Function<Player, Optional<LensPacket>> hint) {
        HINTS.register(id, priority, hint);
    }

    /**
     * Returns the first present answer; the list is passed through List.copyOf, so the caller gets
     * an unmodifiable copy that later changes to the rule's list do not reach, and a null element
     * in it throws.
     */
    public static Optional<List<InventoryAspectDisplay.Icon>> inventory(Inventory context) {
        for (ExtensionRegistry.Entry<Function<Inventory, Optional<List<InventoryAspectDisplay.Icon>>>> entry
                : INVENTORY.entries()) {
            Optional<List<InventoryAspectDisplay.Icon>> result = entry.value().apply(context);
            if (result.isPresent()) return Optional.of(List.copyOf(result.get()));
        }
        return Optional.empty();
    }

    /**
     * Lens rules form a chain: each receives the packet returned by the rule before it, so with
     * rules A then B the result is B(ctx, A(ctx, packet)). A null target skips every rule, and a
     * rule returning null throws.
     */
    public static LensPacket lens(Lens context, LensPacket packet) {
        if (context.target() == null) return packet;
        for (ExtensionRegistry.Entry<BiFunction<Lens, LensPacket, LensPacket>> entry : LENS.entries())
            packet = Objects.requireNonNull(entry.value().apply(context, packet));
        return packet;
    }

    /**
     * Falls back to hints only when base is empty or holds a packet whose name, aspect list and
     * details are all empty; a packet with any one of these filled, or a null player, returns base
     * unchanged.
     */
    public static Optional<LensPacket> hint(Player player, Optional<LensPacket> base) {
        if (player == null || base.filter(packet ->
                !packet.name().getString().isEmpty()
                        || !packet.aspects().isEmpty()
                        || !packet.details().getString().isEmpty()).isPresent())
            return base;
        for (ExtensionRegistry.Entry<Function<Player, Optional<LensPacket>>> entry : HINTS.entries()) {
            Optional<LensPacket> value = entry.value().apply(player);
            // The first hint that returns a value wins; if none does, the original base, possibly
            // empty, comes back.
            if (value.isPresent()) return value;
        }
        return base;
    }
}

/*
 * Server-ticked node holding a saved permanent base, current charge, type, modifier, id, lock and
 * recharge wait, plus unsaved influences keyed by owner with an expiry game time. Each tick drops
 * expired influences, adds one point to the first aspect below the effective base, and sets the
 * wait from the active regeneration multiplier. The active influence scales base() and can replace
 * type and modifier. The update tag sends these effective values, while the save tag stores the
 * permanent ones.
 */
package vellenix.content;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.nodes.NodeApi;
import thaumcraft.api.nodes.NodeObservation;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;

/**
 * The aura node: a permanent base (its capacity), the current charge, and timed influences by
 * owner. The influence of highest priority (ties: first owner id) overrides type or modifier and
 * scales the base and the regeneration speed. Influences are not saved.
 */
public class AuraNodeBlockEntity extends SyncedBlockEntity {
    /** Ticks between two regenerated points at regeneration multiplier 1. */
    private static final int REGENERATION_TICKS = 20;

    /**
     * Pairs an influence with the absolute game time at which it expires.
     */
    private record Timed(NodeApi.Influence influence, long until) {}

    /**
     * TreeMap iterates owners in ResourceLocation order, which is what lets active() break
     * priority ties in favour of the first owner.
     */
    private final Map<ResourceLocation, Timed> influences = new TreeMap<>();
    /**
     * base is the permanent capacity and aspects the current charge.
     */
    private AspectAmounts base = new AspectAmounts(), aspects = new AspectAmounts();
    private AuraNodeType type;
    private AuraNodeModifier modifier;
    /**
     * Each instance starts with a random id; loading replaces it when NodeId is saved.
     */
    private String nodeId = UUID.randomUUID().toString();
    /**
     * rechargeWait counts down the ticks until the next regenerated point.
     */
    private int lock, rechargeWait;

    public AuraNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Server tick: regenerates one point below the base once the wait is over, then runs the observers. */
    public void tick() {
        // f_46443_ is the level's client-side flag, so only the server of a placed entity
        // proceeds.
        if (m_58904_() == null || m_58904_().f_46443_) return;
        expireInfluences();
        // Decrementing before the check means a wait of 1 regenerates on this same tick.
        if (rechargeWait > 0) rechargeWait--;
        // Only the first aspect below the effective base, in base order, gains a point per tick;
        // charge above the base is left alone.
        if (rechargeWait <= 0) for (var entry : base().view().entrySet())
            if (aspects.amount(entry.getKey()) < entry.getValue()) {
                addCharge(entry.getKey(), 1);
                // Multiplier 2 gives ceil(20/2) = 10 ticks and 0.3 gives ceil(66.67) = 67; a
                // multiplier of 0 divides to infinity, which the int cast clamps to
                // Integer.MAX_VALUE.
                rechargeWait = (int) Math.ceil(REGENERATION_TICKS / regeneration());
                break;
            }
        NodeObservation.afterTick(this);
    }

    public void expireInfluences() {
        long now = m_58904_().m_46467_();
        // Needs a level; an influence whose expiry equals the current time is already dropped, and
        // a sync happens only if something was removed.
        if (influences.values().removeIf(timed -> timed.until() <= now)) sync();
    }

    private NodeApi.Influence active() {
        NodeApi.Influence best = null;
        for (Timed timed : influences.values())
            if (best == null || timed.influence().priority() > best.priority()) best = timed.influence();
        return best;
    }

    public AspectAmounts permanentBase() { return base.copy(); }

    /** The permanent base scaled by the active influence. */
    public AspectAmounts base() {
        NodeApi.Influence active = active();
        if (active == null) return base.copy();
        AspectAmounts scaled = new AspectAmounts();
        // Each amount is rounded and capped: 10 at multiplier 1.25 gives 12.5, which rounds to 13;
        // a result of 0 is not stored.
        base.view().forEach((aspect, n) ->
                scaled.add(aspect, (int) Math.min(Integer.MAX_VALUE, Math.round(n * active.capacityMultiplier()))));
        return scaled;
    }

    public AspectAmounts aspects() { return aspects.copy(); }

    public String nodeId() { return nodeId; }

    public AuraNodeType nodeType() {
        NodeApi.Influence active = active();
        // An influence without a type keeps the node's own type.
        return active != null && active.type() != null ? active.type() : type;
    }

    public AuraNodeModifier nodeModifier() {
        NodeApi.Influence active = active();
        // Unlike the type, the modifier is replaced only when overrideModifier is set, and then by
        // the influence's modifier as it is.
        return active != null && active.overrideModifier() ? active.modifier() : modifier;
    }

    private double regeneration() {
        NodeApi.Influence active = active();
        // Without an active influence the multiplier is 1, which gives the 20-tick default.
        return active == null ? 1 : active.regenerationMultiplier();
    }

    public int lockState() { return lock; }

    public int rechargeWaitTicks() { return rechargeWait; }

    private void set(AspectAmounts base, AuraNodeType type, AuraNodeModifier modifier) {
        // The copy keeps later changes to the caller's amounts out of the node.
        this.base = base.copy();
        this.type = type;
        this.modifier = modifier;
    }

    /** Replaces base, type and modifier; the charge is kept. */
    public void editPermanent(AspectAmounts base, AuraNodeType type, AuraNodeModifier modifier) {
        set(base, type, modifier);
        changed();
    }

    /** Sets up the node, full or empty; the caller syncs. */
    public void configure(AspectAmounts base, AuraNodeType type, AuraNodeModifier modifier, String nodeId, boolean empty) {
        set(base, type, modifier);
        this.nodeId = Objects.requireNonNull(nodeId);
        // A full node starts with charge equal to the permanent base, not the influenced one.
        aspects = empty ? new AspectAmounts() : base.copy();
        // m_6596_ only marks the entity dirty for saving, which is why the caller must sync.
        m_6596_();
    }

    public void putInfluence(ResourceLocation owner, NodeApi.Influence influence, int durationTicks) {
        // A new influence for an existing owner replaces both its influence and its expiry.
        if (durationTicks < 1) throw new IllegalArgumentException("Positive influence duration required");
        // At game time 1000 with 200 ticks, the influence is dropped once the time reaches 1200.
        influences.put(Objects.requireNonNull(owner), new Timed(Objects.requireNonNull(influence), m_58904_().m_46467_() + durationTicks));
        sync();
    }

    public void removeInfluence(ResourceLocation owner) { if (influences.remove(owner) != null) sync(); }

    public void addCharge(Aspect aspect, int amount) {
        // Charge may rise above the base; add rejects negative amounts and overflow.
        aspects.add(aspect, amount);
        changed();
    }

    /** All or nothing; the caller syncs. */
    public boolean take(Aspect aspect, int amount) {
        // A negative amount throws, while a shortfall returns false with nothing taken.
        if (amount < 0) throw new IllegalArgumentException("Negative charge");
        if (aspects.amount(aspect) < amount) return false;
        aspects.remove(aspect, amount);
        m_6596_();
        return true;
    }

    /**
     * Saves the permanent base, type and modifier; influences are not written.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); write(tag, base, type, modifier); }

    /** Clients see the effective base, type and modifier. */
    @Override public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Charge, id, lock and wait are the same as in the save; only base, type and modifier
        // differ by influence.
        write(tag, base(), nodeType(), nodeModifier());
        return tag;
    }

    private void write(CompoundTag tag, AspectAmounts base, AuraNodeType type, AuraNodeModifier modifier) {
        CompoundTag baseTag = new CompoundTag();
        AspectNbt.write(baseTag, base);
        tag.m_128365_("Base", baseTag);
        // The charge sits at the top level under "Aspects" and the base in the nested "Base"
        // compound, so the two lists do not collide.
        AspectNbt.write(tag, aspects);
        tag.m_128359_("NodeId", nodeId);
        // A null type or modifier is left out, and load reads the missing key back as null.
        if (type != null) tag.m_128359_("Type", type.name());
        if (modifier != null) tag.m_128359_("Modifier", modifier.name());
        tag.m_128405_("Lock", lock);
        tag.m_128405_("RechargeWait", rechargeWait);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        base = readAspects(tag.m_128469_("Base"));
        aspects = readAspects(tag);
        // Without a saved NodeId the random id from construction is kept.
        if (tag.m_128441_("NodeId")) nodeId = tag.m_128461_("NodeId");
        // valueOf throws on a name that is not a constant of the enum.
        type = tag.m_128441_("Type") ? AuraNodeType.valueOf(tag.m_128461_("Type")) : null;
        modifier = tag.m_128441_("Modifier") ? AuraNodeModifier.valueOf(tag.m_128461_("Modifier")) : null;
        lock = tag.m_128451_("Lock");
        rechargeWait = tag.m_128451_("RechargeWait");
    }
}

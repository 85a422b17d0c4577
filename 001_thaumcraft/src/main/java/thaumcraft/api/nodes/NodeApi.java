/*
 * Reads and changes an aura node block entity through static calls. snapshot and getBase build
 * AspectList views of the node's lists. Every method that changes the node first runs check, which
 * throws unless the node passes a set of liveness tests and then calls expireInfluences. insert
 * and extract clamp the requested amount against stored charge and base capacity, and in simulate
 * mode they return the count without touching the node.
 */
package thaumcraft.api.nodes;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import vellenix.content.AuraNodeBlockEntity;
import vellenix.content.AuraNodeModifier;
import vellenix.content.AuraNodeType;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/** Supported aura-node API over logical-server block-entity access. */
public class NodeApi {
    public record Influence(AuraNodeType type, boolean overrideModifier, AuraNodeModifier modifier,
                            double capacityMultiplier, double regenerationMultiplier, int priority) {
        /**
         * Rejects NaN, infinite and out-of-range multipliers: capacity must lie within 0.0625 to
         * 16 and regeneration within 0.01 to 100, both bounds inclusive, so capacityMultiplier
         * 0.05 throws while 0.0625 passes.
         */
        public Influence {
            if (!Double.isFinite(capacityMultiplier) || capacityMultiplier < 0.0625 || capacityMultiplier > 16
                    || !Double.isFinite(regenerationMultiplier) || regenerationMultiplier < .01 || regenerationMultiplier > 100)
                throw new IllegalArgumentException("Invalid node multiplier");
        }
    }
    public record Snapshot(String identity, AspectList capacity, AspectList charge, AuraNodeType type,
                           AuraNodeModifier modifier) {}

    private NodeApi() {}

    /**
     * Throws unless m_58904_() is non-null, its f_46443_ is false, m_7654_().m_18695_() is true,
     * m_58901_() is false, and m_7702_ at m_58899_() returns this very instance, so a replaced
     * entity at the same position is refused. Only after all tests pass does expireInfluences run.
     */
    public static void check(AuraNodeBlockEntity node) {
        if (node.m_58904_() == null || node.m_58904_().f_46443_ || !node.m_58904_().m_7654_().m_18695_()
                || node.m_58901_() || node.m_58904_().m_7702_(node.m_58899_()) != node)
            throw new IllegalStateException("Live server node required on server thread");
        node.expireInfluences();
    }

    /**
     * Unlike snapshot this reads permanentBase, and it does not run check.
     */
    public static AspectList getBase(AuraNodeBlockEntity node) { return AspectList.from(node.permanentBase()); }

    public static Snapshot snapshot(AuraNodeBlockEntity node) {
        return new Snapshot(node.nodeId(), AspectList.from(node.base()),
                AspectList.from(node.aspects()), node.nodeType(), node.nodeModifier());
    }

    public static void edit(AuraNodeBlockEntity node, AspectList base, AuraNodeType type,
                            AuraNodeModifier modifier) {
        check(node);
        // Only type is null-checked here, and unlike configure no sync call follows.
        node.editPermanent(base.unwrap(), Objects.requireNonNull(type), modifier);
    }

    public static void configure(AuraNodeBlockEntity node, AspectList base, AuraNodeType type,
                                 AuraNodeModifier modifier, boolean empty) {
        check(node);
        // The node's own nodeId is passed back in, so configure keeps the existing identity.
        node.configure(base.unwrap(), type, modifier, node.nodeId(), empty);
        node.sync();
    }

    public static void influence(AuraNodeBlockEntity node, ResourceLocation owner, Influence influence,
                                 int durationTicks) {
        check(node);
        node.putInfluence(owner, influence, durationTicks);
    }

    public static void removeInfluence(AuraNodeBlockEntity node, ResourceLocation owner) {
        check(node);
        node.removeInfluence(owner);
    }

    public static int insert(AuraNodeBlockEntity node, Aspect aspect, int amount, boolean simulate) {
        check(node);
        if (amount < 0) throw new IllegalArgumentException("Negative charge");
        // Room is the base amount minus current charge, floored at 0 so an over-full node gives 0
        // rather than a negative count; with base 10, charge 7 and a request of 5, inserted is 3.
        int space = Math.max(0, node.base().amount(aspect.unwrap()) - node.aspects().amount(aspect.unwrap()));
        int inserted = Math.min(amount, space);
        if (inserted > 0 && !simulate) node.addCharge(aspect.unwrap(), inserted);
        return inserted;
    }

    public static int extract(AuraNodeBlockEntity node, Aspect aspect, int amount, boolean simulate) {
        check(node);
        if (amount < 0) throw new IllegalArgumentException("Negative charge");
        // With a charge of 4 and a request of 10, extracted is 4; simulate returns the same 4
        // without calling take or sync.
        int extracted = Math.min(amount, node.aspects().amount(aspect.unwrap()));
        if (extracted > 0 && !simulate) { node.take(aspect.unwrap(), extracted); node.sync(); }
        return extracted;
    }

    public static boolean take(AuraNodeBlockEntity node, Aspect aspect, int amount) {
        check(node);
        // Returns whatever node.take reports and syncs only when it reports true.
        boolean taken = node.take(aspect.unwrap(), amount);
        if (taken) node.sync();
        return taken;
    }

    /**
     * No check call here; NodeObservation.snapshot applies its own server-level test.
     */
    public static NodeObservation.State stateSnapshot(AuraNodeBlockEntity node) {
        return NodeObservation.snapshot(node);
    }
}

/*
 * Hands a State captured from a server-side aura node to registered observers after the node
 * ticks, each observer at its own interval of game time. afterTick builds at most one State per
 * call, and only when some observer is due. That same State goes to every due observer, and a
 * RuntimeException from one is logged so the remaining observers still run.
 */
package thaumcraft.api.nodes;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.LoggerFactory;

import vellenix.content.AuraNodeBlockEntity;

import thaumcraft.api.util.ExtensionRegistry;

/** Periodic observation of loaded server nodes after they tick. */
public final class NodeObservation {
    public record State(ServerLevel level, BlockPos position, String identity, int lock,
                        int rechargeWait, long gameTime, CompoundTag saved, CompoundTag live) {
        /**
         * Position goes through m_7949_ and both tags through m_6426_ here, and the tag accessors
         * apply m_6426_ again.
         */
        public State { position = position.m_7949_(); saved = saved.m_6426_();
            live = live.m_6426_(); }
        public CompoundTag saved() { return saved.m_6426_(); }
        public CompoundTag live() { return live.m_6426_(); }
    }
    private record Observer(int interval, Consumer<State> observer) {}
    private static final ExtensionRegistry<Observer> OBSERVERS = new ExtensionRegistry<>();

    private NodeObservation() {}

    /**
     * Every observer is registered with priority 0. The interval must be at least 1 because
     * afterTick takes game time modulo it.
     */
    public static void observeLoadedNodes(String id, int interval, Consumer<State> observer) {
        if (interval < 1) throw new IllegalArgumentException("Positive node observation interval required");
        OBSERVERS.register(id, 0, new Observer(interval, observer));
    }

    public static State snapshot(AuraNodeBlockEntity node) {
        // Throws unless m_58904_() is a ServerLevel whose m_7654_().m_18695_() is true.
        if (!(node.m_58904_() instanceof ServerLevel level) || !level.m_7654_().m_18695_())
            throw new IllegalStateException("Server node snapshot required");
        return new State(level, node.m_58899_(), node.nodeId(), node.lockState(),
                node.rechargeWaitTicks(), level.m_46467_(), node.m_187482_(), node.m_5995_());
    }

    public static void afterTick(AuraNodeBlockEntity node) {
        // Returns quietly rather than throwing when the level is not a ServerLevel or m_58901_()
        // is true.
        if (!(node.m_58904_() instanceof ServerLevel level) || node.m_58901_()) return;
        State state = null;
        for (var entry : OBSERVERS.entries()) {
            // An observer is due when game time m_46467_ is a multiple of its interval; interval
            // 20 fires at times 0, 20, 40 and so on.
            if (level.m_46467_() % entry.value().interval() != 0) continue;
            // Built lazily, so a tick with no due observer makes no snapshot, and all due
            // observers in one tick see identical values.
            if (state == null) state = snapshot(node);
            try { entry.value().observer().accept(state); }
            catch (RuntimeException failure) {
                LoggerFactory.getLogger(NodeObservation.class)
                        .warn("Node observer failed: " + entry.id(), failure);
            }
        }
    }
}

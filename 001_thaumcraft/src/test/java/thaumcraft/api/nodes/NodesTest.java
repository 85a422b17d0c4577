/*
 * Tests the node API against in-memory levels. It checks which block entities may be touched and
 * from which thread, and how insert, extract and take move charge. It also checks how a timed
 * influence scales capacity, how capture providers choose a block state and merge extension data
 * into a jar, and how periodic observers are fed. Each test registers into the shared registries
 * under ids of its own.
 */
package thaumcraft.api.nodes;

import static org.junit.jupiter.api.Assertions.*;
import static vellenix.content.AuraNodeType.NORMAL;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.nodes.NodeCaptureExtensions.Capture;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.content.AuraNodeBlockEntity;
import vellenix.content.NodeJarBlockEntity;

class NodesTest {
    static final vellenix.aspect.Aspect AER = TCAspects.catalog().require("aer");
    static final Aspect A = new Aspect(AER);
    static final BlockState AIR = Blocks.f_50016_.m_49966_(), GRASS = Blocks.f_50034_.m_49966_();
    static final BlockPos POS = new BlockPos(1, 64, 2);

    static ServerLevel level() { return new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_); }
    /**
     * With a null level the entity is built but never added, which gives the take checks below a
     * node that is not live.
     */
    static AuraNodeBlockEntity node(Level level) {
        var node = new AuraNodeBlockEntity(null, POS, AIR);
        if (level != null) level.m_151523_(node);
        return node;
    }
    static AspectList aer(int n) { return AspectList.from(new AspectAmounts().add(AER, n)); }
    /**
     * Reads capacity from a fresh snapshot rather than from the entity, so it sees what the API
     * reports, influences included.
     */
    static int capacity(AuraNodeBlockEntity node) { return NodeApi.snapshot(node).capacity().unwrap().amount(AER); }

    @Test
    void liveServerNodeIsConfiguredFilledAndDrained() {
        var level = level();
        var unplaced = node(null);
        // Gets a level through m_142339_ but is never added to it.
        unplaced.m_142339_(level);
        // Added at POS first; the next node is added at the same POS, and the test expects this
        // earlier one to be refused.
        var replaced = node(level);
        var node = node(level);
        for (var other : List.of(node(null), unplaced, replaced, node(new ClientLevel(Level.f_46428_))))
            assertThrows(IllegalStateException.class, () -> NodeApi.take(other, A, 0));
        // The same call from a pool thread must fail; supplyAsync wraps what was thrown, so get()
        // surfaces ExecutionException.
        assertThrows(ExecutionException.class, () -> CompletableFuture.supplyAsync(() -> NodeApi.take(node, A, 0)).get());
        // Capacity 10 of aer; the trace below shows the node starts at charge 0 here.
        NodeApi.configure(node, aer(10), NORMAL, null, true);
        // The last flag true means simulate: charge goes from 0 to 7, a simulated 5 fits 3 and
        // leaves 7, the real 5 also fits 3 and fills to 10, a real extract of 6 leaves 4, and a
        // simulated extract of 10 reports the 4 present.
        assertEquals(7, NodeApi.insert(node, A, 7, false));
        assertEquals(3, NodeApi.insert(node, A, 5, true));
        assertEquals(3, NodeApi.insert(node, A, 5, false));
        assertEquals(6, NodeApi.extract(node, A, 6, false));
        assertEquals(4, NodeApi.extract(node, A, 10, true));
        // take is all or nothing: 5 of 4 is refused and moves nothing, while 4 of 4 succeeds and
        // empties the node.
        assertFalse(NodeApi.take(node, A, 5));
        assertTrue(NodeApi.take(node, A, 4));
        // Lowers capacity to 3 on the now empty node; the snapshot must keep the identity and
        // type, with capacity 3 and charge 0.
        NodeApi.edit(node, aer(3), NORMAL, null);
        var snapshot = NodeApi.snapshot(node);
        assertEquals(List.of(node.nodeId(), 3, 0, NORMAL), List.of(snapshot.identity(), capacity(node), snapshot.charge().unwrap().amount(AER), snapshot.type()));
        assertThrows(NullPointerException.class, () -> NodeApi.edit(node, aer(3), null, null));
        assertThrows(IllegalArgumentException.class, () -> NodeApi.insert(node, A, -1, true));
    }

    @Test
    void influenceScalesBaseUntilItExpires() {
        var level = level();
        var node = node(level);
        // With false as last argument the node holds at least 10, since after expiry a simulated 5
        // fits nothing.
        NodeApi.configure(node, aer(10), NORMAL, null, false);
        // With the 2 in the influence, base 10 reads as 20; the trailing 2 bounds how long it
        // applies, measured in m_8793_ calls.
        NodeApi.influence(node, new ResourceLocation("nodes", "lens"), new NodeApi.Influence(null, false, null, 2, 1, 0), 2);
        assertEquals(20, capacity(node));
        level.m_8793_(() -> true);
        assertEquals(5, NodeApi.insert(node, A, 5, true));
        level.m_8793_(() -> true);
        // A snapshot right after the second step still shows 20, but the insert after it finds no
        // room and capacity then reads 10, so the influence is gone between these reads.
        assertEquals(20, capacity(node));
        assertEquals(0, NodeApi.insert(node, A, 5, true));
        assertEquals(10, capacity(node));
        // A NaN scale is refused when the influence is built, not when it is applied.
        assertThrows(IllegalArgumentException.class, () -> new NodeApi.Influence(null, false, null, Double.NaN, 1, 0));
    }

    static CompoundTag tag(String key) {
        var tag = new CompoundTag();
        tag.m_128405_(key, 1);
        return tag;
    }
    /**
     * Plans a capture for saved data holding only the given key set to 1, with AIR as the state to
     * fall back on.
     */
    static Capture plan(String key) { return NodeCaptureExtensions.plan(new NodeCaptureExtensions.Context(null, POS, null, tag(key), null), AIR); }

    @Test
    void captureOfFirstProviderMergesIntoJar() {
        var ext = tag("Extra");
        ext.m_128365_("Slot", tag("k"));
        // Both providers answer only for saved data containing Mine; priority 5 yields GRASS with
        // Extra and Slot data, priority 0 yields AIR with nothing.
        for (int priority : new int[] {0, 5})
            NodeCaptureExtensions.register("nodes:p" + priority, priority, c -> !c.saved().m_128441_("Mine") ? Optional.empty()
                    : Optional.of(priority == 5 ? new Capture(GRASS, ext) : new Capture(AIR, new CompoundTag())));
        // Mine draws GRASS, so the priority 5 provider is asked first; Other gets no answer and
        // falls back to AIR with empty extensions.
        var capture = plan("Mine");
        assertSame(GRASS, capture.state());
        assertSame(AIR, plan("Other").state());
        assertTrue(plan("Other").extensions().m_128456_());
        var jar = new NodeJarBlockEntity(null, POS, AIR);
        var data = tag("Charge");
        data.m_128365_("Slot", new CompoundTag());
        // The jar starts with Charge 1 and an empty Slot compound.
        jar.m_142466_(data);
        // The merge keeps Charge, adds Extra, and fills Slot with k instead of replacing it, so
        // nested compounds merge key by key.
        capture.initialize(jar);
        var saved = jar.m_187482_();
        assertEquals(List.of(1, 1, 1), List.of(saved.m_128469_("Slot").m_128451_("k"), saved.m_128451_("Extra"), saved.m_128451_("Charge")));
        var clash = tag("Charge");
        clash.m_128405_("Added", 1);
        // Charge already exists in the jar, so this capture is refused; the jar still equals its
        // earlier save, with Added not written either.
        assertThrows(IllegalArgumentException.class, () -> new Capture(GRASS, clash).initialize(jar));
        assertEquals(saved, jar.m_187482_());
    }

    @Test
    void observersRunAtTheirIntervalOnOneSnapshot() {
        var level = level();
        var node = node(level);
        // The client node and the node after m_7651_ must never reach the observers.
        var client = node(new ClientLevel(Level.f_46428_));
        var removed = node(level());
        removed.m_7651_();
        var ids = List.of(node.nodeId(), client.nodeId(), removed.nodeId());
        var seen = new ArrayList<String>();
        var states = new ArrayList<>();
        // Throws for every node of interest; the expected list shows the other observers still run
        // at times 0 and 6, when this one fires too.
        NodeObservation.observeLoadedNodes("nodes:a_failing", 6, s -> {
            if (ids.contains(s.identity())) throw new IllegalStateException("observer fails");
        });
        for (int interval : new int[] {2, 3})
            NodeObservation.observeLoadedNodes("nodes:every" + interval, interval, s -> {
                // Records interval and game time per call; states keeps the snapshot objects for
                // the identity check below.
                if (ids.contains(s.identity()) && states.add(s)) seen.add(interval + "@" + s.gameTime());
            });
        // afterTick for the client and removed nodes adds nothing to the list.
        NodeObservation.afterTick(client);
        NodeObservation.afterTick(removed);
        // node.tick() runs at game times 0 to 6, with each m_8793_ call moving time on by one.
        for (int t = 0; t <= 6; t++) {
            node.tick();
            level.m_8793_(() -> true);
        }
        // An observer with interval n fires when the game time is a multiple of n, 0 included.
        assertEquals(List.of("2@0", "3@0", "2@2", "3@3", "2@4", "2@6", "3@6"), seen);
        // At time 0 both observers were handed the very same snapshot object.
        assertSame(states.get(0), states.get(1));
        assertThrows(IllegalArgumentException.class, () -> NodeObservation.observeLoadedNodes("nodes:never", 0, s -> {}));
    }
}

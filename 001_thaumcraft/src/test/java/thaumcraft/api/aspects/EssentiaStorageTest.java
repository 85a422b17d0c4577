/*
 * Tests the essentia storage API over holders placed at the origin of a test server level: a
 * reservoir, a single-aspect vessel, a per-aspect container, an alchemy furnace, registered
 * providers, detached facades and plain buffers. at chooses face access or, for a null face,
 * inventory access, and each test checks the amounts returned through IEssentiaStorage. The class
 * listens for Changed events to check which calls report a change. Transfers and loading of saved
 * reservoir data come last.
 */
package thaumcraft.api.aspects;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.core.Direction.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.jupiter.api.Test;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import thaumcraft.api.aspects.EssentiaStorageApi.Transfer;
import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.content.*;

public class EssentiaStorageTest {
    static final Aspect IGNIS = TCAspects.catalog().require("ignis"), AQUA = TCAspects.catalog().require("aqua"),
            AER = TCAspects.catalog().require("aer");
    static final BlockPos POS = new BlockPos(0, 0, 0);
    /**
     * The server is built on the test thread, which is why an insert from another thread below
     * fails.
     */
    final ServerLevel level = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_);

    final List<BlockEntity> changed = new ArrayList<>();

    @SubscribeEvent
    public void on(EssentiaStorageApi.Changed event) { changed.add(event.entity()); }

    /**
     * Holds one aspect up to 10, accepts everything in addToContainer and clears its aspect when
     * the amount reaches zero; NORTH is not connectable, DOWN takes no input and UP gives no
     * output.
     */
    static class Vessel extends BlockEntity implements EssentiaVessel, EssentiaTransport {
        Aspect aspect;
        int amount;
        Vessel() { super(null, POS, null); }
        public int capacity() { return 10; }
        public Aspect aspect() { return aspect; }
        public int amount() { return amount; }
        public boolean accepts(Aspect a) { return true; }
        public int addToContainer(Aspect a, int n) { aspect = a; amount += n; return 0; }
        public boolean takeFromContainer(Aspect a, int n) { aspect = (amount -= n) == 0 ? null : a; return true; }
        public boolean connectable(Direction face) { return face != NORTH; }
        public boolean canInput(Direction face) { return face != DOWN; }
        public boolean canOutput(Direction face) { return face != UP; }
    }

    /**
     * Keeps per-aspect amounts, limited to 32 for ignis and 64 for any other aspect.
     */
    static class Jar extends BlockEntity implements IAspectContainer {
        final AspectAmounts held = new AspectAmounts();
        Jar() { super(null, POS, null); }
        public AspectList getAspects() { return AspectList.from(held); }
        public boolean accepts(Aspect a) { return true; }
        public int capacity(Aspect a) { return a == IGNIS ? 32 : 64; }
        public int addToContainer(Aspect a, int n) { held.add(a, n); return 0; }
        public boolean takeFromContainer(Aspect a, int n) { held.remove(a, n); return true; }
    }

    <T extends BlockEntity> T place(T entity) { level.m_151523_(entity); return entity; }

    IEssentiaStorage at(Direction face) { return face == null ? EssentiaStorageApi.atInventory(level, POS) : EssentiaStorageApi.at(level, POS, face); }

    static CompoundTag tag(String key, Tag value) {
        var tag = new CompoundTag();
        tag.m_128365_(key, value);
        return tag;
    }

    /**
     * Builds a tag whose Aspects list holds one row of aspect id and amount.
     */
    static CompoundTag aspects(String aspect, int amount) {
        var row = new CompoundTag();
        row.m_128359_("aspect", aspect);
        row.m_128405_("amount", amount);
        var list = new ListTag();
        list.add(row);
        return tag("Aspects", list);
    }

    @Test
    void handlesMoveReservoirEssentia() {
        MinecraftForge.EVENT_BUS.register(this);
        var reservoir = place(new EssentiaReservoirBlockEntity(null, POS, null));
        var up = at(UP);
        // The reservoir takes 256 of 300 ignis and is then full, so aqua gets 0; 6 leave, and the
        // simulated extract of 1 reports 1 without removing it.
        assertEquals(List.of(256, 0, 6, 1), List.of(up.insert(IGNIS, 300, false), up.insert(AQUA, 5, false),
                up.extract(IGNIS, 6, false), up.extract(IGNIS, 1, true)));
        // 256 - 6 leaves 250 stored, so 6 is free for aqua.
        assertEquals(List.of(250L, 6, 256), List.of(reservoir.revealedAspects().total(), up.capacity(AQUA), up.totalCapacity()));
        var client = new EssentiaReservoirBlockEntity(null, POS, null);
        new ClientLevel(Level.f_46428_).m_151523_(client);
        EssentiaStorageApi.changed(client);
        // Only the two real changes on the server level are reported: simulated and refused calls
        // add nothing, nor does the reservoir in the client level.
        assertEquals(List.of(reservoir, reservoir), changed);
        var failure = assertThrows(ExecutionException.class, () -> CompletableFuture.runAsync(() -> up.insert(IGNIS, 1, false)).get());
        assertInstanceOf(IllegalStateException.class, failure.getCause());
        var unloaded = new ServerLevel(level.m_7654_(), Level.f_46428_) {
            @Override public boolean m_7232_(int x, int z) { return false; }
        };
        unloaded.m_151523_(reservoir);
        // With m_7232_ answering false for every column, the same reservoir is not reached and the
        // insert moves nothing.
        assertEquals(0, EssentiaStorageApi.at(unloaded, POS, UP).insert(IGNIS, 5, false));
    }

    @Test
    void vesselsHoldOneAspect() {
        place(new Vessel());
        var up = at(UP);
        // The vessel takes 4 ignis and then refuses aqua; DOWN refuses input and UP refuses
        // output.
        assertEquals(List.of(4, 0, 0, 10, 0, 10), List.of(up.insert(IGNIS, 4, false), up.insert(AQUA, 1, false),
                at(DOWN).insert(IGNIS, 1, false), up.capacity(IGNIS), up.extract(IGNIS, 1, false), up.totalCapacity()));
        // NORTH is not connectable; 3 of the 4 leave through DOWN, and inventory access finds only
        // 1 left.
        assertEquals(List.of(0, 3, 1), List.of(at(NORTH).extract(IGNIS, 3, false), at(DOWN).extract(IGNIS, 3, false), at(null).extract(IGNIS, 5, false)));
    }

    @Test
    void containersFillToCapacity() {
        var jar = place(new Jar());
        var up = at(UP);
        // Ignis stops at its 32 limit; the reported total capacity is 64 with only ignis held and
        // 72 once 40 aqua join.
        assertEquals(List.of(32, 0, 64), List.of(up.insert(IGNIS, 40, false), up.insert(IGNIS, 1, false), up.totalCapacity()));
        assertEquals(List.of(40, 72, 5), List.of(up.insert(AQUA, 40, false), up.totalCapacity(), up.extract(AQUA, 5, false)));
        assertEquals(Map.of(IGNIS, 32, AQUA, 35), jar.held.view());
    }

    @Test
    void theFurnaceOnlyGivesWithoutAFace() {
        var furnace = new AdvancedAlchemyBlockEntity(null, POS, null);
        var tag = aspects("ignis", 5);
        for (var key : List.of("CoreX", "CoreY", "CoreZ")) tag.m_128405_(key, 0);
        furnace.m_142466_(tag);
        place(furnace);
        // Inventory access gives 3 of the 5 loaded ignis but accepts nothing, and the UP face
        // gives nothing, leaving 2.
        assertEquals(List.of(0, 3, 0), List.of(at(null).insert(IGNIS, 1, false), at(null).extract(IGNIS, 3, false), at(UP).extract(IGNIS, 1, false)));
        assertEquals(2, furnace.process().amount(IGNIS));
    }

    @Test
    void providersGoInIdOrder() {
        var tank = place(new BlockEntity(null, POS, null) {});
        var sides = new ArrayList<Direction>();
        EssentiaStorageApi.register(new ResourceLocation("essentia:p2"), (e, side) -> e == tank ? fail() : null);
        EssentiaStorageApi.register(new ResourceLocation("essentia:p1"), (e, side) -> e == tank && sides.add(side) ? new EssentiaBuffer(5, a -> true, () -> {}) : null);
        assertThrows(IllegalArgumentException.class, () -> EssentiaStorageApi.register(new ResourceLocation("essentia:p1"), (e, side) -> null));
        // p2 was registered first but would fail the test, so p1 answers, with a new 5-unit buffer
        // that takes 5 of 9.
        assertEquals(5, at(null).insert(IGNIS, 9, false));
        assertTrue(EssentiaStorageApi.supports(tank, null));
        // The insert and the supports check each reached p1, with UP standing in for the null
        // face.
        assertEquals(List.of(UP, UP), sides);
    }

    @Test
    void detachedFollowsItsOwner() {
        var owner = new BlockEntity[] {new EssentiaReservoirBlockEntity(null, POS, null)};
        int[] changes = {0};
        var facade = EssentiaStorageApi.detached(() -> owner[0], () -> changes[0]++);
        // Only the real insert calls the change callback, so after the owner is swapped the facade
        // sees an empty reservoir and the count is 1.
        assertEquals(List.of(4, 4, 0), List.of(facade.insert(IGNIS, 4, false), facade.insert(IGNIS, 4, true), facade.extract(AQUA, 1, false)));
        owner[0] = new EssentiaReservoirBlockEntity(null, POS, null);
        assertEquals(List.of(0L, 256, 1), List.of(facade.contents().total(), facade.totalCapacity(), changes[0]));
    }

    @Test
    void transferReturnsRefusedEssentia() {
        var source = new EssentiaBuffer(10, a -> true, () -> {});
        source.insert(IGNIS, 8, false);
        var stingy = new IEssentiaStorage() {
            public AspectAmounts contents() { return new AspectAmounts(); }
            public int capacity(Aspect aspect) { return 0; }
            public int insert(Aspect aspect, int amount, boolean simulate) { return simulate ? amount : Math.min(amount, 3); }
            public int extract(Aspect aspect, int amount, boolean simulate) { return 0; }
        };
        // The source holds 8; stingy accepts everything when simulated but keeps 3, and the 5
        // refused go back, as the later simulated extract of 5 shows.
        assertEquals(new Transfer(3, 5, 0), EssentiaStorageApi.transfer(source, stingy, IGNIS, 9));
        assertEquals(new Transfer(0, 0, 0), EssentiaStorageApi.transfer(source, source, IGNIS, 5));
        assertEquals(5, source.extract(IGNIS, 9, true));
    }

    @Test
    void buffersShareCapacity() {
        int[] changes = {0};
        var buffer = new EssentiaBuffer(10, a -> a != AER, () -> changes[0]++);
        // 6 ignis leave 4 of the shared 10 for aqua, aer is refused by the filter, and capacity
        // for ignis is 6 once aqua fills the rest.
        assertEquals(List.of(6, 4, 0, 4, 6, 2), List.of(buffer.insert(IGNIS, 6, false), buffer.insert(AQUA, 9, true),
                buffer.insert(AER, 1, false), buffer.insert(AQUA, 9, false), buffer.capacity(IGNIS), buffer.extract(IGNIS, 2, false)));
        // The real ignis and aqua inserts and the extract count; simulated and refused inserts do
        // not.
        assertEquals(3, changes[0]);
    }

    @Test
    void theReservoirLoadsValidData() {
        var a = new EssentiaReservoirBlockEntity(null, POS, null);
        a.addToContainer(IGNIS, 5);
        a.addToContainer(AQUA, 3);
        var b = new EssentiaReservoirBlockEntity(null, POS, null);
        b.m_142466_(a.m_187482_());
        // 300 aqua, a negative amount and an unknown aspect are each rejected, and b keeps the 5
        // ignis and 3 aqua it loaded from a.
        for (var bad : List.of(aspects("aqua", 300), aspects("aqua", -1), aspects("essentia:none", 1)))
            assertThrows(IllegalArgumentException.class, () -> b.m_142466_(tag("Essentia", bad)));
        assertEquals(Map.of(IGNIS, 5, AQUA, 3), b.revealedAspects().view());
    }
}

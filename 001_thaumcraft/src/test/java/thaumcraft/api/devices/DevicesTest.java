/*
 * Tests DeviceExtensions components: they are created only for a host placed in a level, saved and
 * loaded through the host's Store, and exposed as capabilities that follow invalidate and revive.
 * The suite also checks VisChargingTargets routing and VisEndpoint keys. The test level's
 * block-update override adds each call's flags to updates, so tests can count syncs.
 */
package thaumcraft.api.devices;

import static org.junit.jupiter.api.Assertions.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import thaumcraft.api.devices.DeviceExtensions.*;
import thaumcraft.api.visnet.VisEndpoint;
import vellenix.content.WorkbenchChargerBlockEntity;

class DevicesTest {
    static final Key<Cooler> COOLER = new Key<>("devices:cooler", Cooler.class);
    static final Capability<Cooler> CAP = new Capability<>();
    int updates;
    final ServerLevel level = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_) {
        @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { updates += flags; }
    };

    static {
        // Cooler attaches to Device hosts. Data stored under the old name "OldCooler" loads, while
        // data saved with version 3 does not.
        DeviceExtensions.register(COOLER, 0, Device.class, 2, "OldCooler", device -> new Cooler());
    }

    static class Device extends BlockEntity implements Host {
        final Store store = new Store(this, "Items");
        Device(int x) { super(null, new BlockPos(x, 0, 0), null); }
        public Store extensions() { return store; }
    }

    static class Cooler implements Component {
        final List<String> log = new ArrayList<>();
        CompoundTag data = new CompoundTag();
        public void extensionAttached() { log.add("attach"); }
        public void extensionTick() { log.add("tick"); }
        public CompoundTag extensionSave() { return data; }
        public void extensionLoad(CompoundTag tag) { data = tag; }
        public void extensionRemoved(Removal reason) { log.add(reason.name()); }
        public void extensionInvalidate() { log.add("invalidate"); }
        public void extensionRevive() { log.add("revive"); }
        public <T> LazyOptional<T> extensionCapability(Capability<T> capability, Direction side) {
            return capability == CAP ? LazyOptional.of(() -> (T) this) : LazyOptional.empty();
        }
    }

    <T extends BlockEntity> T place(Level in, T entity) { in.m_151523_(entity); return entity; }

    static CompoundTag tag(String key, Object value) {
        var tag = new CompoundTag();
        // Integers become int entries and anything else must be a CompoundTag to nest.
        if (value instanceof Integer n) tag.m_128405_(key, n); else tag.m_128365_(key, (CompoundTag) value);
        return tag;
    }

    /**
     * Null when the device has no cooler component.
     */
    static Cooler cooler(BlockEntity device) { return DeviceExtensions.component(device, COOLER).orElse(null); }

    static CompoundTag saved(Device device) {
        var tag = new CompoundTag();
        device.store.save(tag);
        return tag;
    }

    @Test
    void componentsAreMadeInALevelAndSaved() {
        var device = new Device(0);
        // An unplaced device has no component yet.
        assertNull(cooler(device));
        cooler(place(level, device)).data.m_128405_("t", 7);
        // Repeated lookups return the same instance.
        assertSame(cooler(device), cooler(device));
        var copy = new Device(1);
        // Loaded before placement, and the saved data reaches the cooler created on placement.
        copy.store.load(saved(device));
        assertEquals(7, cooler(place(level, copy)).data.m_128451_("t"));
    }

    @Test
    void legacyDataLoadsButAnotherVersionDoesNot() {
        var old = tag("OldCooler", tag("t", 3));
        old.m_128365_("Extra", tag("x", 1));
        old.m_128365_("Items", tag("i", 1));
        var device = place(level, new Device(0));
        device.store.load(old);
        cooler(device).data.m_128405_("u", 4);
        var saved = saved(device);
        assertEquals(List.of(4, 1, false, 3), List.of(saved.m_128469_("OldCooler").m_128451_("u"), saved.m_128469_("Extra").m_128451_("x"),
                saved.m_128441_("Items"), saved.m_128469_("DeviceExtensions").m_128469_("devices:cooler").m_128469_("Data").m_128451_("t")));
        var newer = tag("DeviceExtensions", tag("devices:cooler", tag("Version", 3)));
        var other = new Device(1);
        other.store.load(newer);
        // A version-3 entry yields no cooler.
        assertNull(cooler(place(level, other)));
        // The unreadable entry is saved back unchanged rather than dropped.
        assertEquals(newer, saved(other));
    }

    @Test
    void capabilitiesFollowTheLifecycle() {
        var device = place(level, new Device(0));
        var store = device.store;
        assertTrue(store.capability(CAP, Direction.UP).isPresent());
        store.invalidate();
        assertFalse(store.capability(CAP, Direction.UP).isPresent());
        store.revive();
        assertTrue(store.capability(CAP, Direction.UP).isPresent());
        var cooler = cooler(device);
        store.tick();
        store.beforeRemove(Removal.DESTROYED);
        store.beforeRemove(Removal.MOVED);
        // Revive re-attaches before reviving. DESTROYED also invalidates and removes the
        // component, so the later MOVED reaches nothing.
        assertEquals(List.of("attach", "invalidate", "attach", "revive", "tick", "DESTROYED", "invalidate"), cooler.log);
        assertNull(store.get(COOLER).orElse(null));
        var client = place(new ClientLevel(Level.f_46428_), new Device(0));
        client.store.tick();
        // On a client level the component is attached but tick does not run it.
        assertEquals(List.of("attach"), cooler(client).log);
    }

    @Test
    void theOwningAdapterCharges() {
        var charger = place(level, new WorkbenchChargerBlockEntity(null, new BlockPos(0, 0, 0), null));
        int[] dirty = {0};
        var wand = place(level, new BlockEntity(null, new BlockPos(0, 1, 0), null) {
            @Override public void m_6596_() { dirty[0]++; }
        });
        // Providers are asked in descending priority. The empty result from devices:skip lets the
        // search continue, and devices:wand's answer stops it before devices:late, which would
        // fail.
        VisChargingTargets.register("devices:skip", 9, c -> Optional.empty());
        // The adapter reports success only while the wand has not been marked dirty.
        VisChargingTargets.register("devices:wand", 5, c -> c.target() == wand ? Optional.of(x -> dirty[0] == 0) : Optional.empty());
        VisChargingTargets.register("devices:late", 1, c -> c.target() == wand ? fail() : Optional.empty());
        assertTrue(VisChargingTargets.process(charger, wand));
        assertTrue(VisChargingTargets.process(charger, wand));
        // Both calls return true because an adapter owned the wand. The wand was marked dirty only
        // once, after the adapter's first, successful result.
        assertEquals(List.of(1, 2), List.of(dirty[0], updates));
        // A target with no owning adapter, or null, returns false.
        assertFalse(VisChargingTargets.process(charger, charger));
        assertFalse(VisChargingTargets.process(charger, null));
    }

    @Test
    void endpointKeysCopyThePosition() {
        var mutable = new BlockPos(1, 2, 3) {
            @Override public BlockPos m_7949_() { return new BlockPos(1, 2, 3); }
        };
        var key = new VisEndpoint.Key(mutable, new ResourceLocation("devices:node"));
        // The key keeps the fresh BlockPos the override returns, not the instance passed in.
        assertNotSame(mutable, key.position());
        VisEndpoint endpoint = new VisEndpoint() {
            public Level level() { return null; }
            public Key key() { return key; }
            public boolean valid() { return true; }
            public int range() { return 8; }
            public boolean source() { return true; }
        };
        // The point is the block's centre, each coordinate plus 0.5.
        assertEquals(new Vec3(1.5, 2.5, 3.5), endpoint.point());
    }
}

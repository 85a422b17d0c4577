/*
 * Tests AspectDropHandlers.spawn against a ServerLevel whose entity-adding method records each
 * added entity in added and can refuse item entities. Handlers are registered through handler(),
 * which makes them answer only for this test's level. Each test spawns an ignis orb built by
 * orb().
 */
package thaumcraft.api.aspects;

import static org.junit.jupiter.api.Assertions.*;
import java.util.*;
import java.util.function.Function;
import org.junit.jupiter.api.Test;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import thaumcraft.api.aspects.AspectDropHandlers.*;
import vellenix.ModHost;
import vellenix.aspect.TCAspects;
import vellenix.content.AspectOrbEntity;

class AspectDropHandlersTest {
    static final Item GEM = new Item(new Item.Properties());
    final List<Entity> added = new ArrayList<>();
    boolean refuseItems;
    final ServerLevel level = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_) {
        @Override public boolean m_7967_(Entity e) { return !(refuseItems && e instanceof ItemEntity) && added.add(e) && super.m_7967_(e); }
    };
    final Inventory inventory = new Inventory(null);

    void handler(String id, int priority, Function<Drop, Optional<Conversion>> plan) {
        // For any other level the wrapper returns empty, so handlers registered by other test
        // instances stay idle here.
        AspectDropHandlers.registerHandler(id, priority, d -> d.level() == level ? plan.apply(d) : Optional.empty());
    }

    AspectOrbEntity orb(int value) {
        ModHost.load();
        var orb = new AspectOrbEntity(level, 1, 2, 3, TCAspects.catalog().require("ignis"), value);
        orb.m_20256_(new Vec3(0, 1, 0));
        return orb;
    }

    Conversion gems(Inventory receiver) {
        var data = new CompoundTag();
        data.m_128405_("drops", 1);
        // The "drops" value of 1 placed in data is what aFailedInsertIsUndone later finds on the
        // added entity.
        return new Conversion(new ItemStack(GEM, 5), 3, receiver, data);
    }

    @Test
    void wholeItemsGoToTheInventory() {
        // A higher-priority handler throws, yet spawn still succeeds through the priority-0 gem
        // handler.
        handler("drops:broken", 9, d -> { throw new IllegalStateException(); });
        handler("drops:gems", 0, d -> Optional.of(gems(inventory)));
        var orb = orb(10);
        assertTrue(AspectDropHandlers.spawn(level, null, orb));
        assertEquals(3, inventory.m_8020_(0).m_41613_());
        var rest = (AspectOrbEntity) added.get(0);
        // A value-10 orb leaves 3 gems in slot 0 and a remaining orb of value 1, which keeps the
        // original velocity (0, 1, 0).
        assertEquals(List.of(1, orb.m_20184_()), List.of(rest.value(), rest.m_20184_()));
    }

    @Test
    void aFailedInsertIsUndone() {
        var failing = new Inventory(null) {
            // The insert really happens before the throw. The test then expects the inventory to
            // be empty again and exactly one entity to be added.
            @Override public boolean m_36054_(ItemStack stack) { super.m_36054_(stack); throw new IllegalStateException(); }
        };
        handler("drops:rollback", 0, d -> Optional.of(gems(failing)));
        assertTrue(AspectDropHandlers.spawn(level, null, orb(9)));
        assertTrue(failing.m_7983_());
        assertEquals(1, added.size());
        assertEquals(1, added.get(0).getPersistentData().m_128451_("drops"));
    }

    @Test
    void theOrbStaysWhenNothingConverts() {
        // With item entities refused and no receiver, the test expects the very same orb object to
        // be added back.
        refuseItems = true;
        handler("drops:refused", 0, d -> Optional.of(gems(null)));
        var orb = orb(5);
        assertTrue(AspectDropHandlers.spawn(level, null, orb));
        assertSame(orb, added.get(0));
    }
}

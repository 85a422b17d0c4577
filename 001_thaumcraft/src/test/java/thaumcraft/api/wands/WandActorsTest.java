/*
 * Tests wand actors, automation cores and wand attributes. Actors are bindings from a proxy player
 * to the entity it acts for. Cores decide when a fake player may cast and whose identity is read
 * inside nested open scopes. Attributes are rod capacities and cap costs built from startup data,
 * registered overrides and layers, and later sent to the client. The static block registers rods
 * and a cap before any test runs.
 */
package thaumcraft.api.wands;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.wands.Fixture.*;
import static thaumcraft.api.wands.WandActors.*;
import static thaumcraft.api.wands.WandAttributes.*;
import static thaumcraft.api.wands.WandAutomation.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import thaumcraft.api.data.StartupDefinitions;
import vellenix.content.WandParts;

/** Also WandAutomation and WandAttributes. */
class WandActorsTest {
    @Test
    void bindingsHoldWhileTheActorLivesNearby() {
        var proxy = fake();
        var actor = player();
        bind(proxy, actor);
        assertSame(actor, resolve(proxy));
        // After m_21153_(0) the proxy resolves to itself, and m_21153_(20) does not bring the
        // binding back.
        actor.m_21153_(0);
        assertSame(proxy, resolve(proxy));
        actor.m_21153_(20);
        assertSame(proxy, resolve(proxy));
        // An actor on a client level is not honored.
        bind(proxy, new TestPlayer(new ClientLevel(Level.f_46428_)));
        assertSame(proxy, resolve(proxy));
    }

    @Test
    void boundProxiesSpareTheirSide() {
        var proxy = fake();
        var player = player();
        var ally = player();
        var item = new ItemEntity(LEVEL, 0, 0, 0, EMPTY);
        // Unbound, a proxy cannot target itself but can target players and decompose items.
        assertTrue(!canTarget(proxy, proxy) && canTarget(proxy, player) && canDecompose(proxy, item));
        // This villager treats ally as its own side.
        var mob = new Villager(null, LEVEL) { @Override public boolean m_7307_(Entity e) { return e == ally; } };
        bind(proxy, mob);
        // Bound to the villager, the proxy spares it and its ally and may no longer decompose the
        // item entity, though it can still target the item and decompose the player.
        assertFalse(canTarget(proxy, mob) || canTarget(proxy, ally) || canDecompose(proxy, item));
        assertTrue(canTarget(proxy, item) && canDecompose(proxy, player));
    }

    /**
     * Builds a wand with a core saved under KEY, carrying the enabled flag and, when given, an
     * owner id.
     */
    static ItemStack cored(int enabled, UUID owner) {
        var core = new ItemStack(CORE);
        core.m_41784_().m_128405_("enabled", enabled);
        if (owner != null) core.m_41784_().m_128362_("owner", owner);
        var wand = wand();
        wand.m_41784_().m_128365_(KEY, core.m_41739_(new CompoundTag()));
        return wand;
    }

    @Test
    void enabledOwnedCoresLetFakePlayersCast() {
        var fake = fake();
        var actor = fake.m_20148_();
        var owner = UUID.randomUUID();
        var wand = cored(1, owner);
        assertTrue(!installed(wand()) && allowed(wand(), fake));
        assertTrue(installed(wand) && allowed(wand, fake) && core(wand).m_41720_() == CORE);
        // A disabled core or a core without owner refuses the fake player; a wand without core
        // lets it cast.
        assertFalse(allowed(cored(0, owner), fake) || allowed(cored(1, null), fake));
        // The inner scope opened for a real player masks the outer one, so the actor reads as
        // itself; closing it brings back the outer mapping to owner, and closing the outer returns
        // to plain identity.
        try (var outer = open(wand, fake)) {
            var inner = open(wand, player());
            assertEquals(actor, readIdentity(actor));
            inner.close();
            assertEquals(List.of(owner, owner), List.of(readIdentity(actor), readIdentity(owner)));
        }
        assertEquals(actor, readIdentity(actor));
    }

    static {
        // The rules override wt:oak to 250, so the rods register as oak 250, reed 50 and
        // thaumcraft:wt 40.
        var rows = JsonParser.parseString("[{tag:'wt:oak',capacity:100},{tag:'wt:reed',capacity:50},{tag:'thaumcraft:wt',capacity:40}]").getAsJsonArray();
        var rules = new StartupDefinitions.Rules(false, Map.of(), Map.of("wt:oak", 250));
        for (var row : StartupDefinitions.normalize("wand_rods", rows, mod -> true, rules))
            WandParts.Rod.register(row.getAsJsonObject().get("tag").getAsString(), row.getAsJsonObject().get("capacity").getAsInt());
        WandParts.Cap.register("wt:gold");
    }

    /**
     * Client-side reads: reed capacity with 7 as fallback, gold cost for aer and ignis, and an
     * unregistered iron cap.
     */
    static List<Number> read() { return List.of(capacity("wt:reed", 7), cost("wt:gold", "aer", 1), cost("wt:gold", "ignis", 1), cost("wt:iron", "aer", 1)); }

    @Test
    void attributeTableFromRodsOverridesAndLayers() {
        // Reed's base becomes 70 and the layer triples it, giving 210 in the table.
        registerCapacity("wt", "wt:reed", () -> 70);
        WandPropertyLayers.registerCapacity("wt:triple", 0, Set.of("wt:reed"), (rod, base) -> OptionalInt.of(base * 3));
        // aer costs 0.8 on gold and every other aspect falls back to the star entry, 0.5.
        var costs = new HashMap<>(Map.of("*", .5F, "aer", .8F));
        registerCosts("wt", "wt:gold", () -> costs);
        var table = refreshServer();
        assertEquals(JsonParser.parseString("{'wt:oak':250,'wt:reed':210,'thaumcraft:wt':40}"), table.get("rods"));
        // Before accept, the client reads only fallbacks and 1.
        assertEquals(List.of(7, 1F, 1F, 1F), read());
        accept(table);
        // Changing the table after accept leaves the reads at 210, 0.8, 0.5 and 1, so accept keeps
        // its own copy.
        table.getAsJsonObject("rods").addProperty("wt:reed", 2);
        assertEquals(List.of(210, .8F, .5F, 1F), read());
        clearClient();
        costs.put("nothing", 1F);
        // A cost for an aspect not in the catalog makes the refresh fail.
        invalid(WandAttributes::refreshServer);
        costs.remove("nothing");
        // Refused in turn: a second claim on wt:reed, a claim under thaumcraft, a claim on wt:oak
        // by another namespace, and an unregistered rod.
        for (var owned : List.of("wt wt:reed", "thaumcraft thaumcraft:wt", "x wt:oak", "wt wt:ash"))
            invalid(() -> registerCapacity(owned.split(" ")[0], owned.split(" ")[1], () -> 1));
        // Costs for a cap that was never registered are refused.
        invalid(() -> registerCosts("wt", "wt:iron", HashMap::new));
    }
}

/*
 * Tests equipment registries: armor protection picked by priority, fortress set bonuses summed per
 * slot, damage settled across armor layers, boots movement chained through providers, and repair
 * policies that may pass.
 */
package thaumcraft.api.equipment;

import static net.minecraft.world.entity.EquipmentSlot.*;
import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.equipment.ArmorProtectionProviders.*;
import static thaumcraft.api.equipment.BootsBehaviorProviders.*;
import static thaumcraft.api.equipment.BootsBehaviorProviders.RepairDecision.*;
import static thaumcraft.api.wands.Fixture.invalid;

import java.util.*;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.*;

class EquipmentProvidersTest {
    static final Item PLATE = new Item(new Item.Properties()), BOOTS = new Item(new Item.Properties());

    static ItemStack of(Item item) { return new ItemStack(item); }

    static Predicate<ItemStack> is(Item item) { return s -> s.m_41720_() == item; }

    static Protection guard(int priority, double ratio, int max) { return new Protection(priority, ratio, max, false, false); }

    static SlotProtection slot(int slot, double ratio) { return new SlotProtection(slot, guard(0, ratio, 1000)); }

    @Test
    void armorProvidersAndSetBonuses() {
        register("wt:late", 0, is(PLATE), c -> guard(0, .9, 9));
        // The priority-5 provider is chosen over wt:late. Its protection priority is taken from
        // the context's fortress count, 2 here.
        register("wt:plate", 5, is(PLATE), c -> guard(c.fortressCount(), .5, 100));
        var worn = new Context(null, null, CHEST, of(PLATE), false, false, false, 1, 2, 0);
        assertEquals(Optional.of(guard(2, .5, 100)), protection(worn));
        registerFortressSetBonus("wt:set", 0, (slot, s) -> s.m_41720_() == PLATE ? .25 : 0);
        registerFortressSetBonus("wt:mask", 1, (slot, s) -> slot == HEAD && s.m_41720_() == PLATE ? .5 : 0);
        registerFortressSetBonus("wt:bad", 2, (slot, s) -> slot == FEET && s.m_41720_() == PLATE ? -1 : 0);
        // Bonuses add across providers: HEAD gets .25 + .5, and CHEST gets .25.
        assertEquals(List.of(.75, .25), List.of(fortressSetBonus(HEAD, of(PLATE)), fortressSetBonus(CHEST, of(PLATE))));
        // On FEET the total is .25 − 1, and that result is refused.
        invalid(() -> fortressSetBonus(FEET, of(PLATE)));
    }

    @Test
    void settleAbsorbsByLayer() {
        var layered = settle(10, List.of(new SlotProtection(2, guard(1, .5, 50)), slot(0, 1)));
        assertEquals(0, layered.damage());
        // All 10 points are absorbed, wearing slot 0 by 8 and slot 2 by 2.
        assertArrayEquals(new int[] {8, 0, 2, 0}, layered.wear());
        // A slot listed twice, or slot 4 beyond the four-entry wear array, is refused.
        invalid(() -> settle(1, List.of(slot(1, 0), slot(1, 0))));
        invalid(() -> settle(1, List.of(slot(4, 0))));
    }

    @Test
    void bootsSpeedAndRepair() {
        registerMovementProvider("wt:double", 5, is(BOOTS), (c, v) -> v * 2);
        registerMovementProvider("wt:lift", 1, is(BOOTS), (c, v) -> v + c.baseline());
        registerMovementProvider("wt:bad", 0, is(PLATE), (c, v) -> Float.NaN);
        // From 0, doubling first gives 0 and lifting adds .25. Doubling, with priority 5, runs
        // before lifting.
        assertEquals(.25F, airSpeed(new MovementContext(null, of(BOOTS), true, false, true, false, .25F), 0));
        // A NaN speed is refused.
        invalid(() -> airSpeed(new MovementContext(null, of(PLATE), true, false, true, false, 0), 1));
        registerRepairPolicy("wt:pass", 5, is(BOOTS), (b, m) -> PASS);
        registerRepairPolicy("wt:plate", 1, is(BOOTS), (b, m) -> m.m_41720_() == PLATE ? ACCEPT : PASS);
        registerRepairPolicy("wt:refuse", 0, is(BOOTS), (b, m) -> REJECT);
        // A PLATE repair is accepted by the second policy. A BOOTS repair passes it and is
        // rejected by the third. A PLATE item matches no policy, so the result is PASS.
        assertEquals(List.of(ACCEPT, REJECT, PASS), List.of(repair(of(BOOTS), of(PLATE)), repair(of(BOOTS), of(BOOTS)), repair(of(PLATE), of(BOOTS))));
    }
}

/*
 * Checks ChargeBudget accounting per source and tick, and the limits of
 * ExternalHeatReceiver.heatTicks.
 */
package thaumcraft.api.devices;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DeviceRulesTest {
    @Test
    void chargeBudgetIsPerSourceAndTick() {
        var budget = new ChargeBudget<String>(10);
        // Of 8 requested, take uses 6, leaving 4 of 10 for source a in tick 1.
        assertEquals(6, budget.pay(1, "a", 8, allowed -> 6));
        assertEquals(4, budget.allowance(1, "a", 15));
        assertEquals(0, budget.allowance(1, "a", -3));
        // Another source, or a later tick, starts again from the full 10.
        assertEquals(10, budget.allowance(1, "b", 15));
        assertEquals(10, budget.allowance(2, "a", 15));
        // The allowance is booked while take runs, so a reentrant call sees it spent.
        assertEquals(10, budget.pay(3, "a", 10, allowed -> budget.allowance(3, "a", 10) + allowed));
        // With nothing left, take is never called and 0 is paid.
        assertEquals(0, budget.pay(3, "a", 5, allowed -> fail()));
        // take returning more than allowed (6 > 5) or a negative amount is refused.
        assertThrows(IllegalStateException.class, () -> budget.pay(4, "a", 5, allowed -> 6));
        assertThrows(IllegalStateException.class, () -> budget.pay(5, "a", 5, allowed -> -1));
        assertThrows(IllegalArgumentException.class, () -> new ChargeBudget<String>(-1));
    }

    @Test
    void heatTicksAreCapped() {
        assertEquals(2, ExternalHeatReceiver.heatTicks(198, 9, 2, true));
        assertEquals(4, ExternalHeatReceiver.heatTicks(-5, 100, 0, true));
        assertEquals(1, ExternalHeatReceiver.heatTicks(0, 3, 2, true));
        // A false flag, or a second argument of 0, gives no ticks.
        assertEquals(0, ExternalHeatReceiver.heatTicks(0, 100, 1, false));
        assertEquals(0, ExternalHeatReceiver.heatTicks(200, 100, 1, true));
        assertEquals(0, ExternalHeatReceiver.heatTicks(0, 0, 1, true));
    }
}

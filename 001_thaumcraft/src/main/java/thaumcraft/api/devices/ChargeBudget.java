/*
 * Caps how much each source may spend within one tick. Per-source counts reset whenever a new tick
 * number arrives, and pay() reserves the allowed amount before running the caller's take function.
 */
package thaumcraft.api.devices;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/** Per-tick spending counters for each source. */
public final class ChargeBudget<K> {
    private final int limit;
    private final Map<K, Integer> spent = new HashMap<>();
    private long tick = Long.MIN_VALUE;

    public ChargeBudget(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Negative charge budget");
        this.limit = limit;
    }

    /**
     * Any change of tick clears every source's count; spent starts empty, so the first call acts
     * as a fresh tick.
     */
    private void at(long now) {
        if (now != tick) {
            tick = now;
            spent.clear();
        }
    }

    public int allowance(long now, K source, int requested) {
        at(now);
        // Negative requests give 0. For example, with limit 10, 7 spent and 5 requested, the
        // result is 3.
        return Math.min(Math.max(0, requested), limit - spent.getOrDefault(source, 0));
    }

    /** Reserves the allowance before invoking {@code take}, then refunds whatever was not taken. */
    public int pay(long now, K source, int requested, IntUnaryOperator take) {
        int allowed = allowance(now, source, requested);
        if (allowed == 0) return 0;
        // Reserving first means a nested pay for the same source inside take sees the reduced
        // allowance; afterwards only the amount actually paid stays counted.
        int previous = spent.getOrDefault(source, 0);
        spent.put(source, previous + allowed);
        int paid = take.applyAsInt(allowed);
        if (paid < 0 || paid > allowed) throw new IllegalStateException("Invalid vis source payment: " + paid);
        spent.put(source, spent.get(source) - (allowed - paid));
        return paid;
    }
}

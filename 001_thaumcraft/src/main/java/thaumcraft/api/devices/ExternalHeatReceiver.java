package thaumcraft.api.devices;

public interface ExternalHeatReceiver {
    int receiveHeat(int burnTicks, int vis, boolean matrix, boolean enabled);

    /** Burn ticks to award: at most 4 per call, never past 200, limited by the vis available. */
    static int heatTicks(int burnTicks, int vis, int cost, boolean enabled) {
        // No heat when disabled, already at the 200 cap, or without vis.
        if (!enabled || burnTicks >= 200 || vis <= 0) return 0;
        // A cost below 1 is treated as 1; e.g. burnTicks 198, vis 9, cost 2 gives min(4, 2, 4) =
        // 2.
        return Math.min(Math.min(4, 200 - Math.max(0, burnTicks)), vis / Math.max(1, cost));
    }
}

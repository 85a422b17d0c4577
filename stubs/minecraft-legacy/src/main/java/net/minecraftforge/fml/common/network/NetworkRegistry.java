// Stand-in for Forge 1.12: the network registry; only its target point is used.
package net.minecraftforge.fml.common.network;

public class NetworkRegistry {
    public static class TargetPoint {
        public final double x, y, z, range;
        public final int dimension;

        public TargetPoint(int dimension, double x, double y, double z, double range) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.range = range;
            this.dimension = dimension;
        }
    }
}

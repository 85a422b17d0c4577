package thaumcraft.client.fx;

import java.util.Random;
import unnamed.EntityFX;
import unnamed.World;

/** A short-lived lightning bolt: a jagged path of points from its start to the target, about two per block. */
public class FXBolt extends EntityFX {
    public final double[][] points;

    public FXBolt(World world, double x, double y, double z, double tx, double ty, double tz) {
        super(world, x, y, z);
        particleMaxAge = 6;
        Random r = new Random();
        double length = Math.sqrt((tx - x) * (tx - x) + (ty - y) * (ty - y) + (tz - z) * (tz - z));
        // There are at least two segments. A bolt 5 blocks long gets 10 segments and 11 points.
        int n = Math.max(2, (int) (length * 2));
        points = new double[n + 1][];
        for (int i = 0; i <= n; i++) {
            // The end points get no jitter, so the bolt meets its start and target exactly. Inner
            // points move up to ±0.125 on each axis.
            double f = (double) i / n, jitter = i == 0 || i == n ? 0 : 0.25;
            points[i] = new double[] {x + (tx - x) * f + (r.nextDouble() - 0.5) * jitter,
                y + (ty - y) * f + (r.nextDouble() - 0.5) * jitter, z + (tz - z) * f + (r.nextDouble() - 0.5) * jitter};
        }
    }
}

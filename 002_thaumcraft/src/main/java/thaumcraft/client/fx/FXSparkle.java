package thaumcraft.client.fx;

import unnamed.EntityFX;
import unnamed.World;

/** A sparkle of a given type (colour) that travels from its start to a target over its life, which lasts m times a base of 8 ticks. */
public class FXSparkle extends EntityFX {
    public final int particle;
    public boolean slowdown = true, shrink = true, leyLineEffect;

    public FXSparkle(World world, double x, double y, double z, double x2, double y2, double z2, float size, int type, int m) {
        super(world, x, y, z);
        particleScale = size;
        particle = type;
        // An m below 1 counts as 1, so the life is at least 8 ticks and the divisions below never
        // divide by zero.
        particleMaxAge = 8 * Math.max(1, m);
        // The speed per tick is set so that at a constant speed the sparkle arrives at the end of
        // its life.
        motionX = (x2 - x) / particleMaxAge;
        motionY = (y2 - y) / particleMaxAge;
        motionZ = (z2 - z) / particleMaxAge;
    }
}

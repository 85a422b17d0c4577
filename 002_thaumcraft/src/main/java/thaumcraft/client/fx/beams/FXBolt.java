package thaumcraft.client.fx.beams;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.World;

// A lightning bolt from (x, y, z) to (tx, ty, tz) in the colour r, g, b, width wide.
public class FXBolt extends Particle {
    public final double x, y, z, tx, ty, tz;
    public final float r, g, b, width;

    public FXBolt(World world, double x, double y, double z, double tx, double ty, double tz,
            float r, float g, float b, float width) {
        // The start and target are kept in their own fields, apart from the particle's own
        // position.
        super(world, x, y, z);
        this.x = x;
        this.y = y;
        this.z = z;
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
        this.r = r;
        this.g = g;
        this.b = b;
        this.width = width;
    }
}

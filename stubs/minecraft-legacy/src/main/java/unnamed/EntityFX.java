// Stand-in for Minecraft 1.4: EntityFX, a particle.
package unnamed;

public class EntityFX extends Entity {
    protected int particleMaxAge;
    protected float particleScale;

    public EntityFX(World world, double x, double y, double z) {
        super(world);
        setPosition(x, y, z);
    }
}

// Stand-in for Minecraft 1.4: EntityMountable, an entity a player can ride.
package unnamed;

public class EntityMountable extends Entity {
    public EntityMountable(World world) {
        super(world);
    }
}

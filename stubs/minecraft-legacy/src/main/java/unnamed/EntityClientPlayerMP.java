// Stand-in for Minecraft 1.4: EntityClientPlayerMP, the player of this client.
package unnamed;

public class EntityClientPlayerMP extends EntityPlayer {
    public EntityClientPlayerMP(World world, String name) {
        super(world, name);
    }
}

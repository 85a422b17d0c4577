// Stand-in for Minecraft 1.4: EntityPlayerMP, a player on the server.
package unnamed;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }
}

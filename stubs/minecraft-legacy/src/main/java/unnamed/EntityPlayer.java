// Stand-in for Minecraft 1.4 with FML: EntityPlayer, which FML makes a Player.
package unnamed;

import cpw.mods.fml.common.network.Player;

public abstract class EntityPlayer extends Entity implements Player {
    public String username;
    public InventoryPlayer inventory = new InventoryPlayer();

    public EntityPlayer(World world, String name) {
        super(world);
        username = name;
    }
}

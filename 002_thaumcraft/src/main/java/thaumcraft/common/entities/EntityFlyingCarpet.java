package thaumcraft.common.entities;

import unnamed.EntityMountable;
import unnamed.ModLoader;
import unnamed.World;

public class EntityFlyingCarpet extends EntityMountable {
    /** Ridden by a player of another client: this client only follows the server's moves. */
    public boolean riddenRemotely;

    public EntityFlyingCarpet(World world) {
        super(world);
    }

    /** Seats this client's player on the carpet, or marks it ridden by another player. */
    public void mountClientside(boolean otherPlayer) {
        riddenRemotely = otherPlayer;
        // Only the local player mounts. For another rider, the flag alone makes this client follow
        // the server's moves.
        if (!otherPlayer) {
            ModLoader.getMinecraftInstance().thePlayer.mountEntity(this);
        }
    }
}

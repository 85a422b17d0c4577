// Stand-in for Minecraft 1.4: Entity, with a network id unique in the game and its place.
package unnamed;

public abstract class Entity {
    private static int nextEntityID;
    public int entityId = nextEntityID++;
    public World worldObj;
    public double posX, posY, posZ, motionX, motionY, motionZ;
    public boolean noClip;
    public Entity riddenByEntity, ridingEntity;

    public Entity(World world) {
        worldObj = world;
    }

    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    public void mountEntity(Entity e) {
        ridingEntity = e;
        e.riddenByEntity = this;
    }
}

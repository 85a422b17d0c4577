// Stand-in for Minecraft 1.4: WorldProvider, which names the dimension.
package unnamed;

public class WorldProvider {
    public int dimensionId;
}

// Stand-in for Minecraft 1.4: TileEntity.
package unnamed;

public class TileEntity {
}

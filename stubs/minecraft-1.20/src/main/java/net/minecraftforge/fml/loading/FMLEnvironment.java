// Stand-in for Forge 47: the physical side, taken from the launch (property fml.dist, default CLIENT).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.valueOf(System.getProperty("fml.dist", "CLIENT"));
}

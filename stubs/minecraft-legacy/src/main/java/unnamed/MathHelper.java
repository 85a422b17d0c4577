// Stand-in for Minecraft 1.4: MathHelper.
package unnamed;

public class MathHelper {
    public static float sqrt_double(double d) {
        return (float) Math.sqrt(d);
    }
}

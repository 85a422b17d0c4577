// Stand-in for ModLoader (Minecraft 1.4): reaches the running client as ModLoader did, through its private static field.
package unnamed;

import net.minecraft.client.Minecraft;

public class ModLoader {
    public static Minecraft getMinecraftInstance() {
        try {
            java.lang.reflect.Field f = Minecraft.class.getDeclaredField("theMinecraft");
            f.setAccessible(true);
            return (Minecraft) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

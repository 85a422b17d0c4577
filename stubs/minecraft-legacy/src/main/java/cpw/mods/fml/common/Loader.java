// Stand-in for FML 1.4: Loader, loading a mod class as FML does: construct it, fill its @SidedProxy fields, register what its @NetworkMod names.
package cpw.mods.fml.common;

import cpw.mods.fml.common.network.NetworkMod;
import cpw.mods.fml.common.network.NetworkRegistry;
import java.lang.reflect.Field;

public class Loader {
    /**
     * Unlike FML, this stub calls none of the mod's init event handlers. It only constructs the
     * mod, fills its proxy fields and registers its network handlers.
     */
    public static Object loadMod(Class<?> mod, Side side) throws ReflectiveOperationException {
        if (!mod.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(mod + " is not a @Mod");
        }
        Object instance = mod.getDeclaredConstructor().newInstance();
        for (Field f : mod.getFields()) {
            SidedProxy p = f.getAnnotation(SidedProxy.class);
            if (p != null) {
                f.set(instance, Class.forName(side == Side.CLIENT ? p.clientSide() : p.serverSide()).getDeclaredConstructor().newInstance());
            }
        }
        NetworkMod n = mod.getAnnotation(NetworkMod.class);
        if (n != null) {
            NetworkRegistry net = NetworkRegistry.instance();
            var handler = n.packetHandler().getDeclaredConstructor().newInstance();
            for (String channel : n.channels()) {
                net.registerChannel(handler, channel);
            }
            net.registerConnectionHandler(n.connectionHandler().getDeclaredConstructor().newInstance());
        }
        return instance;
    }
}

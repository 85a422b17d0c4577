package vellenix;

import net.minecraftforge.common.MinecraftForge;
import thaumcraft.api.wands.WandCasting;
import vellenix.network.WandAttributesPacket;

/** Test fixture: the host's part, done once per JVM as Forge does it: constructs the mod and registers its event subscriber. */
public final class ModHost {
    private static TCMod mod;

    private ModHost() {}

    public static synchronized TCMod load() {
        if (mod == null) {
            mod = new TCMod();
            MinecraftForge.EVENT_BUS.register(WandCasting.class);
            MinecraftForge.EVENT_BUS.register(WandAttributesPacket.class);
            MinecraftForge.EVENT_BUS.register(WandAttributesPacket.Client.class);
        }
        return mod;
    }
}

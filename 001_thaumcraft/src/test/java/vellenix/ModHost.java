package vellenix;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import thaumcraft.api.wands.WandCasting;
import vellenix.network.WandAttributesPacket;

/** Test fixture: the host's part, done once per JVM as Forge does it: makes the mod's container active, constructs the mod and registers its event subscriber. */
public final class ModHost {
    /**
     * Loading happens once per JVM, and synchronized keeps parallel test classes from constructing
     * the mod twice.
     */
    private static TCMod mod;

    private record Info(String getModId, IModFileInfo getOwningFile) implements IModInfo {}

    private ModHost() {}

    public static synchronized TCMod load() {
        if (mod == null) {
            // The container takes its id from the @Mod annotation, so it matches the mod being
            // constructed.
            ModLoadingContext.get().setActiveContainer(new ModContainer(new Info(TCMod.class.getAnnotation(Mod.class).value(), null)) {});
            mod = new TCMod();
            // Registering by class subscribes the static handlers.
            MinecraftForge.EVENT_BUS.register(WandCasting.class);
            MinecraftForge.EVENT_BUS.register(WandAttributesPacket.class);
            MinecraftForge.EVENT_BUS.register(WandAttributesPacket.Client.class);
        }
        return mod;
    }
}

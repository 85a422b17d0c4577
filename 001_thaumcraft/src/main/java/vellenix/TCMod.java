/*
 * Mod entry point that wires registries, networking and config at start-up. The constructor
 * registers the block, block-entity block, item, block-entity-type and entity deferred registers
 * on the mod event bus. It then sets up the network and builds the common config: RevivalConfig
 * defines its values on a builder, the built spec is bound back to it, and the spec is registered.
 */
package vellenix;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import thaumcraft.api.config.RevivalConfig;
import thaumcraft.api.config.RevivalProfile;
import vellenix.content.AspectOrbEntity;
import vellenix.content.TCArcane;
import vellenix.content.TCBlockEntities;
import vellenix.content.TCItems;
import vellenix.network.TCNetwork;

/** The mod class: Forge constructs it once at start-up. */
@Mod("thaumcraft")
public final class TCMod {
    /**
     * Set once in the constructor; the supplier from coreProfile reads it only when invoked, so it
     * must not be invoked before the mod is constructed.
     */
    private static RevivalConfig config;

    public TCMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TCArcane.BLOCKS.register(bus);
        TCBlockEntities.BLOCKS.register(bus);
        TCItems.ITEMS.register(bus);
        TCBlockEntities.TYPES.register(bus);
        AspectOrbEntity.ENTITIES.register(bus);
        TCNetwork.register();
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        config = new RevivalConfig(builder, false, () -> RevivalProfile.EVERYTHING);
        ForgeConfigSpec spec = builder.build();
        // Binding follows build because the spec exists only once the builder has finished
        // defining the config's values.
        config.bind(spec);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, spec);
    }

    /** The core's revival profile, which an add-on's RevivalConfig follows on FOLLOW_CORE. */
    public static Supplier<RevivalProfile> coreProfile() { return () -> config.profile(); }
}

package vellenix;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import vellenix.content.AspectOrbEntity;
import vellenix.content.TCArcane;
import vellenix.content.TCBlockEntities;
import vellenix.content.TCItems;
import vellenix.network.TCNetwork;

/** The mod class: Forge constructs it once at start-up. */
@Mod("thaumcraft")
public final class TCMod {
    public TCMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TCArcane.BLOCKS.register(bus);
        TCBlockEntities.BLOCKS.register(bus);
        TCItems.ITEMS.register(bus);
        TCBlockEntities.TYPES.register(bus);
        AspectOrbEntity.ENTITIES.register(bus);
        TCNetwork.register();
    }
}

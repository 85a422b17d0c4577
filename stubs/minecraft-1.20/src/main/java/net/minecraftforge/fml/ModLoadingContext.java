// Stand-in for Forge 47: the mod the loader is setting going on this thread, for which it registers configs.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> context = ThreadLocal.withInitial(ModLoadingContext::new);
    private ModContainer activeContainer;

    public static ModLoadingContext get() { return context.get(); }

    /** The loader makes a mod's container active before it constructs the mod class. */
    public void setActiveContainer(ModContainer container) { activeContainer = container; }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) { new ModConfig(type, spec, activeContainer.getModId()); }
}

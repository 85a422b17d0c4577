// Stand-in for Forge 47: the loaded mods; absent until the loader has built it.
package net.minecraftforge.fml;

import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList INSTANCE;
    private final List<IModInfo> mods;

    private ModList(List<IModInfo> mods) { this.mods = List.copyOf(mods); }

    /** Built by the loader once mods are sorted. */
    public static ModList of(List<? extends IModInfo> sortedMods) { return INSTANCE = new ModList(List.copyOf(sortedMods)); }

    public static ModList get() { return INSTANCE; }

    public List<IModInfo> getMods() { return mods; }
}

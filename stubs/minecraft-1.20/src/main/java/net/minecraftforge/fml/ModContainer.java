// Stand-in for Forge 47: one loaded mod, as the loader holds it.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public abstract class ModContainer {
    protected final String modId;

    public ModContainer(IModInfo info) { this.modId = info.getModId(); }

    public final String getModId() { return modId; }
}

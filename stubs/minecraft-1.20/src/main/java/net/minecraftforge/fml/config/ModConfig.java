// Stand-in for Forge 47: one registered config of a mod; creating it hands it to the config tracker.
package net.minecraftforge.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() { return type; }

    public IConfigSpec<?> getSpec() { return spec; }

    public String getModId() { return modId; }

    public String getFileName() { return fileName; }
}

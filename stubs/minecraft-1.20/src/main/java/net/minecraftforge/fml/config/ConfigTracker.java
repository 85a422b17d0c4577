// Stand-in for Forge 47: every registered mod config, by type, and the loading of them from their files.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    void trackConfig(ModConfig config) { configSets.get(config.getType()).add(config); }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() { return configSets; }

    /** Loads each config of the type from its file in the folder (made empty if absent); changed values save at once. */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        configSets.get(type).forEach(config -> openConfig(config, configBasePath));
    }

    private void openConfig(ModConfig config, Path configBasePath) {
        CommentedFileConfig data = CommentedFileConfig.builder(configBasePath.resolve(config.getFileName())).sync()
                .preserveInsertionOrder().autosave().writingMode(WritingMode.REPLACE).build();
        // A file that fails to parse throws here; Forge backs it up and rewrites defaults.
        data.load();
        config.getSpec().acceptConfig(data);
        data.save();
    }
}

package vellenix.research;

import java.util.Set;

import net.minecraftforge.fml.config.ConfigTracker;

import thaumcraft.api.config.RevivalConfig;

public final class ResearchCatalogs {
    private ResearchCatalogs() {}

    /**
     * An entry without a feature is always on. Otherwise the revival feature "modid:path" decides,
     * read from that mod's loaded revival configs; a feature no config defines leaves it on.
     */
    public static boolean configuredEnabled(ResearchDefinition entry) {
        String feature = entry.feature();
        if (feature == null) return true;
        // The mod id is everything before the first ':' and the path the rest: "mymod:a:b" gives
        // "mymod" and "a:b". A feature without ':' throws.
        String mod = feature.substring(0, feature.indexOf(':')), path = feature.substring(mod.length() + 1);
        // allMatch over no configs is true, which leaves the entry on. When several configs define
        // the path, all of them must be on.
        return ConfigTracker.INSTANCE.configSets().values().stream().flatMap(Set::stream)
                .filter(config -> config.getModId().equals(mod))
                .map(config -> RevivalConfig.forSpec(config.getSpec()))
                .filter(config -> config != null && config.options().containsKey(path))
                .allMatch(config -> config.option(path).getAsBoolean());
    }
}

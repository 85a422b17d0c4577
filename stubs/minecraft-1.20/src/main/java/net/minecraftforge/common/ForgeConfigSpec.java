// Stand-in for Forge 47: config spec that checks, corrects and holds the loaded config its values use.
package net.minecraftforge.common;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.EnumGetMethod;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.utils.UnmodifiableConfigWrapper;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec extends UnmodifiableConfigWrapper<UnmodifiableConfig> implements IConfigSpec<ForgeConfigSpec> {
    private final Map<List<String>, ConfigValue<?>> values;
    private Config childConfig;
    private boolean isCorrecting;

    private ForgeConfigSpec(Config storage, Map<List<String>, ConfigValue<?>> values) {
        super(storage);
        this.values = values;
    }

    public UnmodifiableConfig getSpec() { return config; }

    public boolean isLoaded() { return childConfig != null; }

    @Override public void acceptConfig(CommentedConfig data) {
        if (data != null && !isCorrect(data)) {
            correct(data);
            if (data instanceof FileConfig file) file.save();
        }
        childConfig = data;
        afterReload();
    }

    @Override public boolean isCorrecting() { return isCorrecting; }

    @Override public boolean isCorrect(CommentedConfig data) { return correct(data, true) == 0; }

    @Override public int correct(CommentedConfig data) {
        isCorrecting = true;
        try {
            return correct(data, false);
        } finally {
            isCorrecting = false;
        }
    }

    /** Forge drops cached values here; the stand-in reads the config on every get. */
    @Override public void afterReload() {}

    /** Missing or invalid values are set to their defaults, with the value's comment. */
    private int correct(CommentedConfig data, boolean dryRun) {
        // Only values the spec defines are checked, so keys it doesn't define stay in the data,
        // whereas Forge removes them and counts each removal.
        int changes = 0;
        for (ConfigValue<?> value : values.values()) {
            if (!value.valid(data.getRaw(value.path))) {
                if (dryRun) return 1;
                data.set(value.path, value.getDefault());
                changes++;
            }
            if (!dryRun) data.setComment(value.path, value.comment);
        }
        return changes;
    }

    public static class Builder {
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /** Marks the next value as needing a world restart; it only changes the written comment in Forge. */
        public Builder worldRestart() { return this; }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return defineEnum(path, defaultValue, Arrays.asList(defaultValue.getDeclaringClass().getEnumConstants()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue, Collection<V> acceptableValues) {
            List<String> split = List.of(path.split("\\."));
            if (values.containsKey(split)) throw new IllegalArgumentException("Cannot define the same path twice: " + path);
            EnumValue<V> value = new EnumValue<>(split, defaultValue, List.copyOf(acceptableValues), comment);
            values.put(split, value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            Config storage = Config.inMemory();
            values.forEach((path, value) -> storage.set(path, value));
            ForgeConfigSpec spec = new ForgeConfigSpec(storage, new LinkedHashMap<>(values));
            values.values().forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public abstract static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        abstract boolean valid(Object raw);

        abstract T read(Config config);

        private Config loaded() {
            if (spec == null) throw new NullPointerException("Cannot get config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.childConfig;
        }

        public T get() { return read(loaded()); }

        public T getDefault() { return defaultValue; }

        public void set(T value) { loaded().set(path, value); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final List<T> acceptable;

        EnumValue(List<String> path, T defaultValue, List<T> acceptable, String comment) {
            super(path, defaultValue, comment);
            this.acceptable = acceptable;
        }

        @Override boolean valid(Object raw) {
            try {
                return raw != null && acceptable.contains(EnumGetMethod.NAME_IGNORECASE.get(raw, getDefault().getDeclaringClass()));
            } catch (IllegalArgumentException | ClassCastException invalid) {
                return false;
            }
        }

        @Override T read(Config config) {
            return config.getEnumOrElse(path, getDefault().getDeclaringClass(), EnumGetMethod.NAME_IGNORECASE, this::getDefault);
        }
    }
}

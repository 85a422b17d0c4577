/*
 * Builds per-feature switches for the revival additions on a Forge config builder and resolves
 * each switch at read time. A module-wide profile picks which column of a Defaults record applies;
 * the constructor without one uses the core module's profile instead. Each feature stores DEFAULT,
 * TRUE or FALSE, and Option resolves that setting against the chosen default or a custom supplier.
 * Features are declared on the builder, then bind links the finished spec so loaded values are
 * read and forSpec can find this instance. Before binding, every setting read uses its declared
 * default.
 */
package thaumcraft.api.config;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;

/** Shared default policy and per-feature overrides for Thaumcraft Forever Revival. */
public class RevivalConfig {
    /**
     * Keyed by object identity, so lookups must pass the same spec instance given to bind; guarded
     * by the class monitor shared by forSpec and bind.
     */
    private static final Map<ForgeConfigSpec, RevivalConfig> REGISTERED = new IdentityHashMap<>();

    public static synchronized RevivalConfig forSpec(Object candidate) {
        // A MigratingConfigSpec is unwrapped to its delegate, so a wrapper finds the same entry as
        // its ForgeConfigSpec; returns null when nothing was bound.
        if (candidate instanceof MigratingConfigSpec migration) candidate = migration.delegate();
        return REGISTERED.get(candidate);
    }

    /**
     * Which profiles enable a feature left at DEFAULT; for example, CHALLENGE is on under
     * Everything and Hardest and off under Easiest and Vanilla.
     */
    public record Defaults(boolean everything, boolean easiest, boolean hardest, boolean vanilla) {
        public static final Defaults BENEFIT = new Defaults(true, true, false, false);
        public static final Defaults CHALLENGE = new Defaults(true, false, true, false);
        public static final Defaults CONVENIENCE = new Defaults(true, true, true, false);
        public static final Defaults RESEARCH = new Defaults(true, false, true, false);

        /**
         * FOLLOW_CORE shares the everything column.
         */
        public boolean in(RevivalProfile profile) {
            return switch (profile) {
                case EVERYTHING, FOLLOW_CORE -> everything;
                case EASIEST -> easiest;
                case HARDEST -> hardest;
                case VANILLA -> vanilla;
            };
        }

        /**
         * Text written into the entry's comment; for BENEFIT it reads "Everything=true,
         * Easiest=true, Hardest=false, Vanilla=false".
         */
        public String mapping() {
            return "Everything=" + everything + ", Easiest=" + easiest
                    + ", Hardest=" + hardest + ", Vanilla=" + vanilla;
        }
    }

    private final ForgeConfigSpec.Builder builder;
    /**
     * Supplies the core module's profile, read again on each profile() call.
     */
    private final Supplier<RevivalProfile> core;
    /**
     * Features by key in declaration order; also used to reject duplicate keys.
     */
    private final Map<String, Option> options = new LinkedHashMap<>();
    /**
     * Set by bind; while null, values come from the declared defaults.
     */
    private ForgeConfigSpec spec;

    /**
     * Module-wide profile entry; null when built with the constructor that takes no addon flag.
     */
    public final ForgeConfigSpec.EnumValue<RevivalProfile> global;

    public RevivalConfig(ForgeConfigSpec.Builder builder, boolean addon, Supplier<RevivalProfile> core) {
        this.builder = builder;
        this.core = core;
        // Addons may choose FOLLOW_CORE and default to it; the core module is limited to the four
        // concrete profiles and defaults to EVERYTHING.
        List<RevivalProfile> allowed = addon ? List.of(RevivalProfile.values())
                : List.of(RevivalProfile.EVERYTHING, RevivalProfile.VANILLA,
                        RevivalProfile.EASIEST, RevivalProfile.HARDEST);
        global = builder.comment(
                "重制版新增功能默认策略；不改变原版玩法配置、要素兼容或必要现代适配。逐项 TRUE/FALSE 优先于全局。",
                "Everything 完整设计；Vanilla 关闭新增玩法；Easiest 偏向便利；Hardest 偏向挑战。附属 FOLLOW_CORE 跟随本体。",
                "Profile for additions only; legacy gameplay, aspect compatibility and necessary modern adaptations are unaffected.",
                "Everything: full design; Vanilla: no additions; Easiest: benefits; Hardest: challenges. Addons default to FOLLOW_CORE.",
                "Explicit per-feature TRUE/FALSE overrides this profile. Restart the world/server after editing / 修改后重启世界或服务器。")
                .worldRestart()
                .defineEnum("revival_features.global",
                        addon ? RevivalProfile.FOLLOW_CORE : RevivalProfile.EVERYTHING, allowed);
    }

    /**
     * Defines no global entry, so profile() always derives from the core supplier.
     */
    public RevivalConfig(ForgeConfigSpec.Builder builder, Supplier<RevivalProfile> core) {
        this.builder = builder;
        this.core = core;
        global = null;
    }

    /**
     * Stores the spec before registering it; the lock is the same class monitor that the static
     * synchronized forSpec uses.
     */
    public void bind(ForgeConfigSpec spec) {
        this.spec = Objects.requireNonNull(spec);
        synchronized (RevivalConfig.class) {
            REGISTERED.put(spec, this);
        }
    }
    /**
     * False before bind, and until Forge reports the spec as loaded.
     */
    public boolean loaded() { return spec != null && spec.isLoaded(); }

    /**
     * Without a global entry, the core's profile is resolved against EVERYTHING. Otherwise the
     * stored or default global value is used: FOLLOW_CORE is resolved against the core's current
     * profile, and any other value against itself.
     */
    public RevivalProfile profile() {
        if (global == null) return core.get().resolve(RevivalProfile.EVERYTHING);
        RevivalProfile selected = loaded() ? global.get() : global.getDefault();
        return selected.resolve(selected == RevivalProfile.FOLLOW_CORE ? core.get() : selected);
    }

    /**
     * Declares revival_features.<path> with initial DEFAULT; a repeated path throws before
     * anything is added to the builder.
     */
    public Option feature(String path, String chinese, String english, Defaults defaults) {
        if (options.containsKey(path)) throw new IllegalArgumentException("Duplicate revival feature " + path);
        ForgeConfigSpec.EnumValue<FeatureSetting> value = builder.comment(
                        chinese, english,
                        "初始 DEFAULT；DEFAULT 跟随本模块全局模式；TRUE 启用；FALSE 关闭。必要依赖仍须满足。",
                        "Initial DEFAULT; DEFAULT follows this module's profile; TRUE enables; FALSE disables. Required dependencies still apply.",
                        "默认映射 / DEFAULT mapping: " + defaults.mapping(),
                        "修改后重启世界或服务器 / Restart the world/server after editing.")
                .worldRestart().defineEnum("revival_features." + path, FeatureSetting.DEFAULT);
        // The Option keeps the Defaults, so DEFAULT follows profile() at each read, not at
        // declaration.
        Option option = new Option(path, value, defaults);
        options.put(path, option);
        return option;
    }

    /** Adds an override whose DEFAULT follows the given supplier instead of the profile. */
    public Option feature(String path, String chinese, String english, BooleanSupplier defaultValue) {
        if (options.containsKey(path)) throw new IllegalArgumentException("Duplicate revival feature " + path);
        ForgeConfigSpec.EnumValue<FeatureSetting> value = builder.comment(
                        chinese, english,
                        "初始 DEFAULT；DEFAULT 跟随上述功能开关；TRUE 启用；FALSE 关闭。",
                        "Initial DEFAULT; DEFAULT follows the feature described above; TRUE enables; FALSE disables.",
                        "修改后重启客户端 / Restart the client after editing.")
                .worldRestart().defineEnum("revival_features." + path, FeatureSetting.DEFAULT);
        // getAsBoolean never reads these Defaults for this option, because defaultValue is set
        // right after.
        Option option = new Option(path, value, new Defaults(true, true, true, true));
        option.defaultValue = Objects.requireNonNull(defaultValue);
        options.put(path, option);
        return option;
    }

    /**
     * Read-only view over the live map, in declaration order.
     */
    public Map<String, Option> options() { return Collections.unmodifiableMap(options); }
    /**
     * Unknown keys throw rather than returning null.
     */
    public Option option(String key) {
        Option option = options.get(key);
        if (option == null) throw new IllegalArgumentException("Unknown revival feature " + key);
        return option;
    }

    /**
     * Inner class: each option reads its owner's loaded() and profile(), so changing the global
     * profile changes every option left at DEFAULT.
     */
    public class Option implements BooleanSupplier, Supplier<Boolean> {
        /**
         * When non-null, replaces the profile lookup as the DEFAULT fallback; only the supplier
         * overload of feature sets it.
         */
        private BooleanSupplier defaultValue;
        private final String key;
        public final ForgeConfigSpec.EnumValue<FeatureSetting> setting;
        public final Defaults defaults;

        protected Option(String key, ForgeConfigSpec.EnumValue<FeatureSetting> setting, Defaults defaults) {
            this.key = key; this.setting = setting; this.defaults = defaults;
        }

        public String key() { return key; }
        /**
         * Full config path, matching the key given to defineEnum.
         */
        public String path() { return "revival_features." + key; }
        public FeatureSetting configured() {
            // Before loading, the declared default DEFAULT is returned.
            return loaded() ? setting.get() : setting.getDefault();
        }

        @Override
        public boolean getAsBoolean() {
            // The fallback is computed first and passed to the stored setting's resolve; for
            // example, with CHALLENGE defaults and an EASIEST profile the fallback is false.
            return configured().resolve(defaultValue == null
                    ? defaults.in(profile()) : defaultValue.getAsBoolean());
        }

        @Override public Boolean get() { return getAsBoolean(); }
        /**
         * Writes an explicit TRUE or FALSE, never DEFAULT; the FeatureSetting overload can put an
         * option back to DEFAULT.
         */
        public void set(boolean enabled) { setting.set(enabled ? FeatureSetting.TRUE : FeatureSetting.FALSE); }
        public void set(FeatureSetting value) { setting.set(value); }
    }

    /** Groups options: enabled when any option is enabled; setting a value applies it to all. */
    public static class LegacyGroup implements BooleanSupplier {
        private final List<Option> options;
        /**
         * List.of copies the array and rejects null options.
         */
        public LegacyGroup(Option... options) { this.options = List.of(options); }
        /**
         * Enabled if any member is; an empty group is false.
         */
        public Boolean get() { return options.stream().anyMatch(Option::getAsBoolean); }
        @Override public boolean getAsBoolean() { return get(); }
        /**
         * Writes the same explicit value to every member, so none of them follows DEFAULT
         * afterwards.
         */
        public void set(boolean value) { options.forEach(option -> option.set(value)); }
        public List<Option> options() { return options; }
    }
}

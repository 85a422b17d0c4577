/*
 * Wraps a ForgeConfigSpec so that old config data is rewritten before Forge checks or fixes it.
 * Fluent calls record three things: an import source, defaults keyed on a marker, and key rename
 * rules with optional value transforms. Nothing changes until migrate runs. The IConfigSpec hooks
 * run migrate ahead of the wrapped spec. isCorrect reports false while any migration is pending,
 * so the data is treated as needing correction.
 */
package thaumcraft.api.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.utils.UnmodifiableConfigWrapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigFileTypeHandler;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/** Applies migrations to a config before Forge validates it. */
public class MigratingConfigSpec extends UnmodifiableConfigWrapper<UnmodifiableConfig>
        implements IConfigSpec<MigratingConfigSpec> {
    /**
     * One rename: the value under source is passed through transform and stored at target, using
     * the dotted paths given to the config's contains, get and set.
     */
    private record Rule(String source, String target, Function<Object, Object> transform) {}
    /**
     * Writes value at target only for configs that already hold marker but lack target, so a
     * config without the marker is left to the delegate's own default.
     */
    private record ExistingDefault(String target, Object value, String marker) {}

    private final ForgeConfigSpec delegate;
    private final List<Rule> rules = new ArrayList<>();
    private final List<ExistingDefault> existingDefaults = new ArrayList<>();
    /**
     * Import sources read by importPath; previousSibling wins over previousFile when the loaded
     * data is a file config.
     */
    private Supplier<Path> previousFile;
    private String previousSibling;

    public MigratingConfigSpec(ForgeConfigSpec delegate) {
        // The wrapped view is the delegate's spec tree, so reads through this object see the same
        // entries as the ForgeConfigSpec.
        super(delegate.getSpec());
        this.delegate = delegate;
    }

    /** Imports the named file from the config directory when this configuration is empty. */
    public MigratingConfigSpec fromCommon(String name) { return fromFile(() -> FMLPaths.CONFIGDIR.get().resolve(name)); }
    /**
     * The supplier is evaluated each time importPath runs, not when it is registered.
     */
    public MigratingConfigSpec fromFile(Supplier<Path> path) { previousFile = path; return this; }

    /**
     * Imports a configuration from the same directory as the loaded
     * configuration file when that configuration is empty.
     *
     * @param name a bare file name
     */
    public MigratingConfigSpec fromSibling(String name) {
        // Accepts only a bare name: for "sub/old.toml" getFileName gives "old.toml", which differs
        // from the input, so it is rejected; "." and ".." are refused because they name
        // directories.
        if (name.isBlank() || Path.of(name).getFileName().toString().equals(name) == false
                || name.equals(".") || name.equals(".."))
            throw new IllegalArgumentException("Expected a config file name");
        previousSibling = name;
        return this;
    }

    /**
     * Returns null when no source is configured; a sibling name is resolved next to the loaded
     * file, and otherwise previousFile is used, also when data is not file-backed.
     */
    private Path importPath(CommentedConfig data) {
        if (previousSibling != null && data instanceof CommentedFileConfig file)
            return file.getNioPath().resolveSibling(previousSibling);
        return previousFile == null ? null : previousFile.get();
    }

    /** Sets a default for the target when it is missing but the marker key exists. */
    public MigratingConfigSpec existingDefault(String target, Object value, String existingMarker) {
        existingDefaults.add(new ExistingDefault(target, value, existingMarker)); return this;
    }

    private boolean missingExistingDefault(CommentedConfig data, ExistingDefault rule) {
        return !data.contains(rule.target) && data.contains(rule.marker);
    }

    /**
     * Import only into a completely empty config, and only from an existing regular file; a
     * missing path or a directory means no import.
     */
    private boolean needsImport(CommentedConfig data) {
        Path source = data == null ? null : importPath(data);
        return data != null && data.isEmpty() && source != null && Files.isRegularFile(source);
    }

    public MigratingConfigSpec move(String from, String to) { return map(from, to, Function.identity()); }

    /**
     * Rename that also normalizes booleans: Boolean true and the text "true" or "True" both become
     * "TRUE"; any other value, such as "yes" or 1, is copied unchanged.
     */
    public MigratingConfigSpec booleanOption(String from, String to) {
        return map(from, to, value -> {
            if (value instanceof Boolean enabled) return enabled ? "TRUE" : "FALSE";
            if (value instanceof String text && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")))
                return text.toUpperCase(Locale.ROOT);
            return value;
        });
    }

    public MigratingConfigSpec map(String from, String to, Function<Object, Object> transform) {
        // Equal source and target are refused because the final removal pass in migrate would
        // delete the value just copied.
        if (from.equals(to)) throw new IllegalArgumentException("Migration source equals target");
        rules.add(new Rule(from, to, transform)); return this;
    }

    /**
     * Pending work is any one of: an import, a remaining source key, or a default whose marker
     * exists without its target.
     */
    public boolean needsMigration(CommentedConfig data) {
        return data != null && (needsImport(data) || rules.stream().anyMatch(rule -> data.contains(rule.source))
                || existingDefaults.stream().anyMatch(rule -> missingExistingDefault(data, rule)));
    }

    /**
     * Returns the number of changes, 0 when nothing was pending. Import runs first so defaults and
     * rules see the imported keys. All copies happen before any source is removed, so two rules
     * sharing one source both get its value. Example: a single move whose old key exists and whose
     * new key does not counts 2, one copy and one removal.
     */
    public int migrate(CommentedConfig data) {
        if (!needsMigration(data)) return 0;
        // A backup is taken only for a non-empty file config, before any edit.
        if (data instanceof CommentedFileConfig file && !data.isEmpty()) ConfigFileTypeHandler.backUpConfig(file);
        int changed = 0;
        if (needsImport(data)) {
            // try-with-resources closes the imported file after its entries are copied; the whole
            // import counts as one change.
            try (CommentedFileConfig source = CommentedFileConfig.builder(importPath(data)).build()) {
                source.load();
                data.putAll(source);
                changed++;
            }
        }
        // Defaults run before renames, and rules copy only into absent targets, so a target filled
        // here is not overwritten by a rule.
        for (ExistingDefault rule : existingDefaults) {
            if (missingExistingDefault(data, rule)) {
                data.set(rule.target, rule.value); changed++;
            }
        }
        for (Rule rule : rules) {
            // An existing target wins: the old value is not copied over a value already at the new
            // key, but the source is still removed below.
            if (data.contains(rule.source) && !data.contains(rule.target)) {
                data.set(rule.target, rule.transform.apply(data.get(rule.source)));
                changed++;
            }
        }
        // Every source key is dropped, including those whose value was not copied because the
        // target existed.
        for (Rule rule : rules) if (data.contains(rule.source)) { data.remove(rule.source); changed++; }
        return changed;
    }

    /**
     * Migrates in place before the delegate accepts the data.
     */
    @Override public void acceptConfig(CommentedConfig data) { migrate(data); delegate.acceptConfig(data); }
    @Override public boolean isCorrecting() { return delegate.isCorrecting(); }
    @Override public boolean isCorrect(CommentedConfig data) { return !needsMigration(data) && delegate.isCorrect(data); }
    /**
     * Sum of migration changes and the delegate's own correction count; migration runs first so
     * the delegate validates the renamed keys.
     */
    @Override public int correct(CommentedConfig data) { return migrate(data) + delegate.correct(data); }
    @Override public void afterReload() { delegate.afterReload(); }
    public ForgeConfigSpec delegate() { return delegate; }
}

/*
 * Tests revival feature config: migrating old keys into a spec before correction, importing from a
 * sibling or chosen file with a backup, resolving profiles and per-feature overrides between a
 * core and an addon config, and following the core profile from a loaded mod config file.
 */
package thaumcraft.api.config;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.config.RevivalProfile.*;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.*;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import vellenix.ModHost;
import vellenix.TCMod;

class ConfigTest {
    @TempDir Path dir;

    /**
     * Builds a spec with features a to d, each defaulting to BENEFIT under EVERYTHING.
     */
    private static MigratingConfigSpec spec() {
        var builder = new ForgeConfigSpec.Builder();
        var config = new RevivalConfig(builder, false, () -> EVERYTHING);
        for (String feature : List.of("a", "b", "c", "d")) config.feature(feature, "", "", RevivalConfig.Defaults.BENEFIT);
        return new MigratingConfigSpec(builder.build());
    }

    /**
     * The cast picks String.valueOf(Object), so the generic result is not inferred as char[].
     */
    private static String value(CommentedConfig data, String key) { return String.valueOf((Object) data.get("revival_features." + key)); }

    @Test
    void migrationBeforeCorrection() {
        // Old a, b and c map onto features, the old profile moves to global, and d gets FALSE only
        // when old.profile exists.
        var spec = spec().booleanOption("old.a", "revival_features.a").booleanOption("old.b", "revival_features.b")
                .booleanOption("old.c", "revival_features.c").move("old.profile", "revival_features.global")
                .existingDefault("revival_features.d", "FALSE", "old.profile");
        CommentedConfig data = TomlFormat.instance().createParser().parse("[old]\na = false\nb = 'true'\nc = 5\nprofile = 'hardest'"),
                fresh = CommentedConfig.inMemory();
        assertFalse(spec.isCorrect(data));
        // Migration runs before correction; correct reports 10 and the data is then valid.
        assertEquals(10, spec.correct(data));
        assertTrue(spec.isCorrect(data));
        // false and 'true' both convert, 5 is not a boolean and falls back to DEFAULT, and d gets
        // FALSE because old.profile is present.
        assertEquals("[FALSE, TRUE, DEFAULT, FALSE, hardest]", Stream.of("a", "b", "c", "d", "global").map(key -> value(data, key)).toList().toString());
        spec.correct(fresh);
        // Without old.profile, d keeps DEFAULT.
        assertEquals("DEFAULT", value(fresh, "d"));
        // Moving a key onto itself is rejected.
        assertThrows(IllegalArgumentException.class, () -> spec.move("x", "x"));
    }

    @Test
    void importAndBackup() throws IOException {
        Files.writeString(dir.resolve("legacy.toml"), "[old]\na = true\n");
        Files.writeString(dir.resolve("full.toml"), "[old]\na = false\n");
        var spec = spec().fromSibling("legacy.toml").booleanOption("old.a", "revival_features.a");
        try (var empty = CommentedFileConfig.of(dir.resolve("new.toml"), TomlFormat.instance());
             var full = CommentedFileConfig.of(dir.resolve("full.toml"), TomlFormat.instance())) {
            // The new, empty file is filled from legacy.toml, so a becomes TRUE.
            assertEquals(3, spec.migrate(empty));
            assertEquals("TRUE", value(empty, "a"));
            full.load();
            // The loaded file migrates with 2 changes, and its pre-migration text lands in
            // full-1.toml.bak.
            assertEquals(2, spec.migrate(full));
        }
        assertEquals("[old]\na = false\n", Files.readString(dir.resolve("full-1.toml.bak")));
        CommentedConfig memory = CommentedConfig.inMemory();
        // This spec maps no old keys, so old.a arrives from the chosen file as plain true.
        assertEquals(1, spec().fromFile(() -> dir.resolve("legacy.toml")).migrate(memory));
        assertEquals(true, memory.get("old.a"));
        // Only a plain name in the same directory is accepted.
        for (String name : List.of("", "..", "sub/legacy.toml"))
            assertThrows(IllegalArgumentException.class, () -> spec.fromSibling(name), name);
    }

    @Test
    void profilesAndOverrides() {
        var coreBuilder = new ForgeConfigSpec.Builder();
        var core = new RevivalConfig(coreBuilder, false, () -> FOLLOW_CORE);
        var coreSpec = coreBuilder.build();
        core.bind(coreSpec);
        var builder = new ForgeConfigSpec.Builder();
        var addon = new RevivalConfig(builder, true, core::profile);
        var benefit = addon.feature("benefit", "", "", RevivalConfig.Defaults.BENEFIT);
        var challenge = addon.feature("challenge", "", "", RevivalConfig.Defaults.CHALLENGE);
        boolean[] flag = {false};
        var follows = addon.feature("follows", "", "", () -> flag[0]);
        assertThrows(IllegalArgumentException.class, () -> addon.feature("benefit", "", "", () -> true));
        var spec = builder.build();
        addon.bind(spec);
        Supplier<String> state = () -> addon.profile() + " " + benefit.get() + " " + challenge.get() + " " + follows.get();
        // The addon follows core, whose profile resolves to EVERYTHING; both defaults are on
        // there, and follows reads the false flag.
        assertEquals("EVERYTHING true true false", state.get());
        CommentedConfig coreData = CommentedConfig.inMemory();
        coreData.set("revival_features.global", FOLLOW_CORE);
        coreSpec.acceptConfig(coreData);
        // A core set to FOLLOW_CORE still resolves to EVERYTHING.
        assertEquals(EVERYTHING, core.profile());
        core.global.set(HARDEST);
        spec.acceptConfig(CommentedConfig.inMemory());
        // Under HARDEST the benefit default is off and the challenge default on.
        assertEquals("HARDEST false true false", state.get());
        addon.global.set(EASIEST);
        flag[0] = true;
        // Under EASIEST this flips, and follows now reads the true flag.
        assertEquals("EASIEST true false true", state.get());
        follows.set(false);
        challenge.set(FeatureSetting.TRUE);
        // Explicit settings win over the profile and the supplier.
        assertEquals("EASIEST true true false", state.get());
        var group = new RevivalConfig.LegacyGroup(benefit, follows);
        // benefit is true and follows false, and the group reports true.
        assertTrue(group.getAsBoolean());
        // Setting the group to false turns benefit off; follows already was.
        group.set(false);
        assertEquals("EASIEST false true false", state.get());
    }

    @Test
    void modConfigFileAndFollowCore() throws IOException {
        ModHost.load();
        Path file = dir.resolve("thaumcraft-common.toml");
        Files.writeString(file, "[revival_features]\nglobal = \"HARDEST\"\n");
        // After ModHost.load, loading the directory reads HARDEST from the file into the
        // thaumcraft config.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
        var core = ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.COMMON).stream()
                .filter(config -> config.getModId().equals("thaumcraft")).map(config -> RevivalConfig.forSpec(config.getSpec())).findFirst().orElseThrow();
        var addon = new RevivalConfig(new ForgeConfigSpec.Builder(), true, TCMod.coreProfile());
        assertEquals(HARDEST, addon.profile());
        core.global.set(EASIEST);
        assertEquals(EASIEST, addon.profile());
        // Changing the core's global is seen by the addon and written back to the file.
        assertTrue(Files.readString(file).contains("global = \"EASIEST\""));
    }
}

/*
 * Tests how per-mod startup extension files are merged into StartupDefinitions.Rules, and how
 * normalize rewrites definition arrays with those rules. The fake ModList resolves each mod's
 * files inside a temporary directory, so files written there before load decide what each mod
 * declares. Failures surface as an IllegalArgumentException that names the offending file, with
 * the specific reason as its cause.
 */
package thaumcraft.api.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupDefinitionsTest {
    /**
     * Record components double as the IModInfo accessor methods.
     */
    private record Mod(String getModId, IModFileInfo getOwningFile) implements IModInfo {}

    @TempDir Path jar;

    private void write(String path, String json) throws IOException {
        Files.createDirectories(jar.resolve(path).getParent());
        Files.writeString(jar.resolve(path), json);
    }

    private void extension(String mod, String json) throws IOException { write("data/" + mod + "/thaumcraft/definition_extensions.json", json); }

    private StartupDefinitions.Rules load(String... mods) {
        // Each mod resolves its path segments, joined by "/", under the temp directory.
        ModList.of(Stream.of(mods).map(id -> new Mod(id, () -> names -> jar.resolve(String.join("/", names)))).toList());
        return StartupDefinitions.rules();
    }

    private IllegalArgumentException refused(String... mods) { return assertThrows(IllegalArgumentException.class, () -> load(mods)); }

    private static JsonArray json(String text) { return JsonParser.parseString(text).getAsJsonArray(); }

    @Test
    void rulesInModIdOrderCachedPerModList() throws IOException {
        extension("b", "{format:1,aspect_aliases:{'old:fire':'b:fire'},capacity_defaults:{resource:'data/b/rods.json',member:'rods',targets:['b:rod']}}");
        write("data/b/rods.json", "{rods:{'b:rod':21474836}}");
        extension("a", "{format:1,allow_aspect_cycles:true,aspect_aliases:{'x:y':'a:mid','a:mid':'a:z'}}");
        // Mods are listed b, a, c, but a's alias collision wins below only because ids are merged
        // in sorted order. Aliases chain here, so x:y resolves through a:mid to a:z.
        var rules = load("b", "a", "c");
        // The flag comes from a alone and applies to the merged rules.
        assertTrue(rules.allowAspectCycles());
        assertEquals(List.of("a:z", "b:fire"), List.of(rules.canonical("x:y"), rules.canonical("old:fire")));
        assertEquals(Map.of("b:rod", 21474836), rules.capacities());
        // Writing c's file now does not change the result, because the rules for an unchanged mod
        // list come from cache.
        extension("c", "{format:1,aspect_aliases:{'x:y':'c:z'}}");
        assertSame(rules, StartupDefinitions.rules());
        // The new order triggers a fresh load. With a merged before c, c's x:y is the duplicate,
        // so c's file is named.
        var failure = refused("c", "b", "a");
        assertEquals("Invalid startup extension " + jar.resolve("data/c/thaumcraft/definition_extensions.json"), failure.getMessage());
        assertEquals("Duplicate aspect alias x:y", failure.getCause().getMessage());
    }

    @Test
    void refusedDeclarations() throws IOException {
        // 21474836 was accepted above, while 21474837 here is refused.
        write("data/m/big.json", "{r:{'m:rod':21474837}}");
        write("data/m/ok.json", "{r:{'m:rod':5}}");
        write("data/n/ok.json", "{r:{'m:rod':5}}");
        String capacity = "{format:1,capacity_defaults:{resource:'%s',member:'r',targets:['%s']}}";
        // Rejected in turn are an unknown format, an alias target outside the declaring mod's
        // namespace, a resource path using "..", a target missing from the member map, and the
        // oversized capacity.
        for (String bad : List.of("{format:2}", "{format:1,aspect_aliases:{'x:fire':'n:fire'}}",
                capacity.formatted("data/m/../n/ok.json", "m:rod"),
                capacity.formatted("data/m/ok.json", "m:other"), capacity.formatted("data/m/big.json", "m:rod"))) {
            extension("m", bad);
            refused("m");
        }
        extension("m", capacity.formatted("data/m/ok.json", "m:rod"));
        extension("n", capacity.formatted("data/n/ok.json", "m:rod"));
        // Two mods setting the same target conflict even with equal values.
        assertEquals("Conflicting startup capacity m:rod", refused("m", "n").getCause().getMessage());
        extension("m", "{format:1,aspect_aliases:{'n:x':'m:y'}}");
        extension("n", "{format:1,aspect_aliases:{'m:y':'n:x'}}");
        // Aliases from two mods form a cycle, and neither enables allow_aspect_cycles.
        assertTrue(refused("m", "n").getMessage().startsWith("Cyclic aspect alias "));
    }

    @Test
    void normalize() {
        var rules = new StartupDefinitions.Rules(false, Map.of("old:fire", "t:fire"), Map.of("t:rod", 99));
        Predicate<String> loaded = Set.of("t", "u")::contains;
        var aspects = json("[{tag:'t:fire'},{tag:'old:fire'},{tag:'t:steam',components:['old:fire']},{tag:'x:gone',required_mods:['t','v']},"
                + "{tag:'x:none',required_any_mods:[]},{tag:'x:any',required_any_mods:['v','u']}]");
        var input = aspects.deepCopy();
        // Several changes happen here. old:fire becomes t:fire and then duplicates the first
        // entry, so it is dropped, and components are canonicalized. required_mods needs all of t
        // and v, and required_any_mods needs at least one, so an empty list drops the entry.
        assertEquals(json("[{tag:'t:fire'},{tag:'t:steam',components:['t:fire']},{tag:'x:any',required_any_mods:['v','u']}]"),
                StartupDefinitions.normalize("aspects", aspects, loaded, rules));
        // The input array is left unmodified.
        assertEquals(input, aspects);
        // A rule capacity replaces the declared one, and entries without a rule pass through.
        assertEquals(json("[{tag:'t:rod',capacity:99},{tag:'t:wood'}]"),
                StartupDefinitions.normalize("wand_rods", json("[{tag:'t:rod',capacity:5},{tag:'t:wood'}]"), loaded, rules));
    }
}

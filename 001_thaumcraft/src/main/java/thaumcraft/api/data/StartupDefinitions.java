/*
 * Reads an optional data/<modid>/thaumcraft/definition_extensions.json from each loaded mod,
 * merges the files into one immutable Rules value, and then uses those rules to filter and rewrite
 * JSON definition rows. rules() visits mods in mod ID order and merges alias and capacity maps
 * with putIfAbsent, so any repeated key fails. It caches the result against the ModList instance
 * it was built from. normalize() filters each row with enabled(), applies aliases to aspect rows
 * and capacities to wand rod rows, and finally checks that every alias target still has a row.
 */
package thaumcraft.api.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

/** Collects definition extension rules declared by the loaded mods. */
public class StartupDefinitions {
    /**
     * Holds the merged startup rules: whether any mod set allow_aspect_cycles, addon aspect IDs
     * renamed onto an owning mod's namespace, and wand rod capacity overrides keyed by rod tag.
     */
    public record Rules(boolean allowAspectCycles, Map<String, String> aspectAliases, Map<String, Integer> capacities) {
        public Rules {
            // Both maps are copied into unmodifiable maps, so a Rules instance does not change
            // after construction.
            aspectAliases = Map.copyOf(aspectAliases);
            capacities = Map.copyOf(capacities);
            // Walking every alias chain here makes construction throw on a cycle, so canonical()
            // on a built instance never meets one.
            for (var entry : aspectAliases.keySet()) canonical(aspectAliases, entry);
        }

        /** Resolves an aspect ID through its chain of aliases. */
        public String canonical(String id) {
            return canonical(aspectAliases, id);
        }

        /**
         * Follows aliases until it reaches an ID that is not a key; an unaliased ID comes back
         * unchanged. With a:x→b:y and b:y→b:z, a:x yields b:z; with a:x→b:y and b:y→a:x, the
         * second visit to a:x fails seen.add and throws.
         */
        private static String canonical(Map<String, String> aliases, String id) {
            var seen = new HashSet<String>();
            while (aliases.containsKey(id)) {
                if (!seen.add(id)) throw new IllegalArgumentException("Cyclic aspect alias " + id);
                id = aliases.get(id);
            }
            return id;
        }
    }

    /**
     * Returned when ModList.get() yields null; it is not cached, so a later call with a real mod
     * list still builds the rules.
     */
    private static final Rules EMPTY = new Rules(false, Map.of(), Map.of());
    private static ModList source;
    private static Rules cached;

    private StartupDefinitions() {}

    /**
     * synchronized keeps the source/cached pair consistent across threads; the cache is reused
     * only while ModList.get() returns the identical instance.
     */
    public static synchronized Rules rules() {
        var mods = ModList.get();
        if (mods == null) return EMPTY;
        if (source == mods && cached != null) return cached;
        boolean cycles = false;
        var aliases = new TreeMap<String, String>();
        var capacities = new TreeMap<String, Integer>();
        // Sorting by mod ID fixes the read order, and so which mod is reported when a duplicate
        // throws, whatever order the mod list has.
        for (var mod : mods.getMods().stream().sorted(Comparator.comparing(IModInfo::getModId)).toList()) {
            var file = mod.getOwningFile().getFile().findResource("data", mod.getModId(), "thaumcraft", "definition_extensions.json");
            // A mod without the file contributes nothing and is not an error.
            if (!Files.isRegularFile(file)) continue;
            try (var reader = Files.newBufferedReader(file)) {
                var root = JsonParser.parseReader(reader).getAsJsonObject();
                // A format other than 1 fails the load; a missing format key also throws, and that
                // failure is wrapped below like any other.
                if (root.get("format").getAsInt() != 1) throw new IllegalArgumentException("Unsupported definition extensions");
                // OR-ing means a single mod enabling cycles enables them in the merged rules.
                cycles |= root.has("allow_aspect_cycles") && root.get("allow_aspect_cycles").getAsBoolean();
                if (root.has("aspect_aliases")) for (var entry : root.getAsJsonObject("aspect_aliases").entrySet()) {
                    String from = entry.getKey(), to = entry.getValue().getAsString();
                    // Only namespaced addon IDs may be aliased, never thaumcraft: or minecraft:
                    // ones, and only onto the declaring mod's namespace: mod foo may map bar:fire
                    // to foo:fire but not to baz:fire.
                    if (!from.contains(":") || from.startsWith("thaumcraft:") || from.startsWith("minecraft:") || !to.startsWith(mod.getModId() + ":"))
                        throw new IllegalArgumentException("Aspect alias must explicitly migrate an addon ID to its declaring owner: " + from);
                    // putIfAbsent returns the earlier target when another mod already aliased the
                    // same ID, so that case fails instead of one mod silently winning.
                    if (aliases.putIfAbsent(from, to) != null) throw new IllegalArgumentException("Duplicate aspect alias " + from);
                }
                if (root.has("capacity_defaults")) {
                    var declaration = root.getAsJsonObject("capacity_defaults");
                    String resource = declaration.get("resource").getAsString();
                    // The referenced file must sit under the declaring mod's own data folder, with
                    // no .. segments or backslashes.
                    if (!resource.startsWith("data/" + mod.getModId() + "/") || resource.contains("..") || resource.contains("\\"))
                        throw new IllegalArgumentException("Capacity defaults must reference an owned resource");
                    // Splitting on / turns data/foo/x.json into the segments data, foo, x.json for
                    // findResource.
                    var defaults = mod.getOwningFile().getFile().findResource(resource.split("/"));
                    try (var defaultReader = Files.newBufferedReader(defaults)) {
                        // member names an object inside the defaults file whose keys are rod tags
                        // and whose values are capacities.
                        var values = JsonParser.parseReader(defaultReader).getAsJsonObject().getAsJsonObject(declaration.get("member").getAsString());
                        var allowed = new HashSet<String>();
                        declaration.getAsJsonArray("targets").forEach(target -> allowed.add(target.getAsString()));
                        for (var entry : values.entrySet()) {
                            // Each key in that object must be listed in the declaration's targets,
                            // so a defaults file cannot touch a rod the declaration did not name.
                            if (!allowed.contains(entry.getKey())) throw new IllegalArgumentException("Undeclared capacity override " + entry.getKey());
                            int value = entry.getValue().getAsInt();
                            // Accepted capacities run from 1 to 21,474,836 inclusive; zero,
                            // negatives and larger values throw.
                            if (value < 1 || value > 21_474_836) throw new IllegalArgumentException("Invalid capacity " + entry.getKey());
                            if (capacities.putIfAbsent(entry.getKey(), value) != null) throw new IllegalArgumentException("Conflicting startup capacity " + entry.getKey());
                        }
                    }
                }
            } catch (Exception e) {
                // Every failure, including the IllegalArgumentExceptions above, is rewrapped with
                // the file path, so one bad file aborts rules() before anything is cached.
                throw new IllegalArgumentException("Invalid startup extension " + file, e);
            }
        }
        var result = new Rules(cycles, aliases, capacities);
        source = mods; cached = result;
        return result;
    }

    /**
     * Every ID in required_mods must pass loaded, and at least one in required_any_mods must. A
     * row with neither key is enabled, while an empty required_any_mods array leaves any false and
     * disables the row.
     */
    public static boolean enabled(JsonObject o, Predicate<String> loaded) {
        if (o.has("required_mods")) for (var mod : o.getAsJsonArray("required_mods")) if (!loaded.test(mod.getAsString())) return false;
        if (o.has("required_any_mods")) {
            boolean any = false;
            for (var mod : o.getAsJsonArray("required_any_mods")) any |= loaded.test(mod.getAsString());
            if (!any) return false;
        }
        return true;
    }

    /**
     * Each row is deep-copied before any change, so the input array's rows stay as they were. The
     * collection name selects extra handling: aspects and wand_rods rows are rewritten, and rows
     * of any other collection are only filtered.
     */
    public static JsonArray normalize(String collection, JsonArray input, Predicate<String> loaded, Rules rules) {
        var out = new JsonArray();
        for (var element : input) {
            var o = element.getAsJsonObject().deepCopy();
            if (!enabled(o, loaded)) continue;
            if (collection.equals("aspects")) {
                String id = o.get("tag").getAsString();
                // Rows whose ID is aliased to another aspect are dropped.
                if (!rules.canonical(id).equals(id)) continue;
                if (o.has("components")) {
                    var components = new JsonArray();
                    // With a:x aliased to b:y, a components list [a:x] becomes [b:y].
                    o.getAsJsonArray("components").forEach(component -> components.add(rules.canonical(component.getAsString())));
                    o.add("components", components);
                }
            }
            if (collection.equals("wand_rods")) {
                // Rods with an override get their capacity property set or replaced, while other
                // rods keep their own value.
                var capacity = rules.capacities().get(o.get("tag").getAsString());
                if (capacity != null) o.addProperty("capacity", capacity);
            }
            out.add(o);
        }
        // Each alias target, resolved through its chain, must be the tag of a kept row; if that
        // row was disabled by its mod conditions, the whole call throws.
        if (collection.equals("aspects")) {
            var canonical = new HashSet<String>();
            out.forEach(element -> canonical.add(element.getAsJsonObject().get("tag").getAsString()));
            for (var target : rules.aspectAliases().values())
                if (!canonical.contains(rules.canonical(target)))
                    throw new IllegalArgumentException("Missing canonical aspect " + target);
        }
        return out;
    }

}

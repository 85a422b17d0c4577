/*
 * Rewrites the visible and hidden parent lists of each research entry through registered Providers
 * and validates the result. materialize decodes the source once into a catalog and runs every
 * provider over each entry in ResourceLocation order. It checks that each resulting parent exists
 * and is not the entry itself, writes the lists back as parents and parentsHidden, then re-decodes
 * the rewritten JSON to reject cycles. It also lists entries failing
 * ResearchCatalogs.configuredEnabled under disabledResearch. register and both materialize
 * overloads are synchronized on the class.
 */
package thaumcraft.api.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.AspectCatalog;
import vellenix.aspect.TCAspects;
import vellenix.research.ResearchCatalog;
import vellenix.research.ResearchCatalogs;
import vellenix.research.ResearchDefinition;
import vellenix.research.ResearchDefinitions;

/** Apply and validate research prerequisites before playable publication. */
public class ResearchPrerequisites {
    public record Parents(List<String> visible, List<String> hidden) {
        /**
         * List.copyOf keeps later changes to the caller's lists out of this record and throws on
         * null elements.
         */
        public Parents { visible = List.copyOf(visible); hidden = List.copyOf(hidden); }
    }
    public interface Provider {
        Parents resolve(ResearchDefinition entry, ResearchCatalog catalog, Parents current);
    }
    /**
     * A TreeMap keyed by ResourceLocation makes providers run in id sort order, not registration
     * order.
     */
    private static final Map<ResourceLocation, Provider> PROVIDERS = new TreeMap<>();

    public static synchronized void register(ResourceLocation id, Provider provider) {
        // A duplicate id throws, and a null provider fails at requireNonNull before anything is
        // stored.
        if (PROVIDERS.putIfAbsent(id, Objects.requireNonNull(provider)) != null)
            throw new IllegalArgumentException("Duplicate prerequisite provider " + id);
    }

    public static void conditional(ResourceLocation id, String key, String parent,
                                   BooleanSupplier required) {
        // For the entry whose key matches, when required yields false, every occurrence of parent
        // is dropped from both lists; otherwise current passes through. The supplier is consulted
        // on each materialize run.
        register(id, (entry, catalog, current) -> entry.key().equals(key) && !required.getAsBoolean()
                ? new Parents(current.visible().stream().filter(p -> !p.equals(parent)).toList(),
                current.hidden().stream().filter(p -> !p.equals(parent)).toList()) : current);
    }

    public static void allEnabled(ResourceLocation id, String key,
                                  Predicate<ResearchDefinition> include) {
        // For the matching entry, replaces the visible parents with every entry that counts for
        // progress, is enabled, passes include and does not itself depend on key, and clears
        // hidden parents. The dependsOn filter keeps out the entry itself and its descendants,
        // which would form a cycle.
        register(id, (entry, catalog, current) -> {
            if (!entry.key().equals(key)) return current;
            var parents = catalog.all().stream()
                    .filter(ResearchDefinition::countsForProgress)
                    .filter(ResearchCatalogs::configuredEnabled)
                    .filter(include)
                    .filter(candidate -> !dependsOn(candidate.key(), key, catalog, new HashSet<>()))
                    .map(ResearchDefinition::key)
                    .toList();
            return new Parents(parents, List.of());
        });
    }

    /**
     * Depth-first search that is true when parent equals child or is reachable through the
     * parents, hiddenParents or parentsAny of child. active holds visited keys, so a key seen
     * twice returns false instead of recursing without end. With C listing B and B listing A,
     * dependsOn(C, A) walks C to B to A and returns true.
     */
    private static boolean dependsOn(String child, String parent, ResearchCatalog catalog,
                                     Set<String> active) {
        if (child.equals(parent)) return true;
        if (!active.add(child)) return false;
        var definition = catalog.require(child);
        return Stream.of(definition.parents(), definition.hiddenParents(), definition.parentsAny())
                .flatMap(Collection::stream)
                .anyMatch(next -> dependsOn(next, parent, catalog, active));
    }

    public static synchronized JsonObject materialize(JsonObject source) {
        return materialize(source, TCAspects.catalog());
    }

    /** Apply providers to one decoded snapshot and validate the convergent result. */
    public static synchronized JsonObject materialize(JsonObject source, AspectCatalog aspects) {
        var result = source.deepCopy();
        // Providers and dependsOn see the catalog decoded from the unmodified source, so parent
        // lists written in this loop are invisible to them during the pass.
        var catalog = ResearchDefinitions.decode(source, aspects).catalog();
        for (JsonElement category : result.getAsJsonArray("categories"))
            for (JsonElement value : category.getAsJsonObject().getAsJsonArray("research")) {
                var object = value.getAsJsonObject();
                var entry = catalog.require(object.get("key").getAsString());
                var parents = new Parents(entry.parents(), entry.hiddenParents());
                // Each provider receives the previous provider's Parents, and a null return
                // throws.
                for (Provider provider : PROVIDERS.values())
                    parents = Objects.requireNonNull(
                            provider.resolve(entry, catalog, parents));
                // Each key goes through catalog.require, and a self-reference throws; parentsAny
                // is not rewritten by this loop.
                for (var key : Stream.concat(parents.visible().stream(), parents.hidden().stream())
                        .toList()) {
                    catalog.require(key);
                    if (key.equals(entry.key()))
                        throw new IllegalArgumentException("Self prerequisite " + key);
                }
                var visible = new JsonArray();
                parents.visible().forEach(visible::add);
                object.add("parents", visible);
                var hidden = new JsonArray();
                parents.hidden().forEach(hidden::add);
                object.add("parentsHidden", hidden);
            }
        // The cycle check runs on the rewritten JSON because providers can add edges the source
        // lacked; with A listing B and B listing A, the check throws at A.
        var resolvedCatalog = ResearchDefinitions.decode(result, aspects).catalog();
        for (var definition : resolvedCatalog.all())
            for (var parent : Stream.of(definition.parents(), definition.hiddenParents(),
                    definition.parentsAny()).flatMap(Collection::stream).toList())
                if (dependsOn(parent, definition.key(), resolvedCatalog, new HashSet<>()))
                    throw new IllegalArgumentException("Cyclic prerequisites at " + definition.key());
        var disabled = new JsonArray();
        // Uses the original catalog, so the disabled list does not depend on provider output.
        catalog.all().stream()
                .filter(entry -> !ResearchCatalogs.configuredEnabled(entry))
                .forEach(entry -> disabled.add(entry.key()));
        result.add("disabledResearch", disabled);
        return result;
    }
}

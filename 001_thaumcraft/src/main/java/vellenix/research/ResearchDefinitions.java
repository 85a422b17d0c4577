/*
 * Turns research JSON into a ResearchCatalog in two passes. The first pass walks every category's
 * research array, checks each entry's key and aspect names, and builds ResearchDefinition records.
 * The second pass runs after the catalog exists and resolves every parent list against it. The
 * catalog is returned wrapped in a Snapshot.
 */
package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import vellenix.aspect.AspectCatalog;

/** Decodes research JSON ({@code categories[].research[]}) into an immutable catalog snapshot. */
public final class ResearchDefinitions {
    public record Snapshot(ResearchCatalog catalog) {}

    private ResearchDefinitions() {}

    /** Throws on a missing key, a duplicate key, an unknown parent or an aspect the catalog lacks. */
    public static Snapshot decode(JsonObject source, AspectCatalog aspects) {
        List<ResearchDefinition> definitions = new ArrayList<>();
        for (JsonElement category : array(source, "categories"))
            for (JsonElement value : array(category.getAsJsonObject(), "research")) {
                JsonObject entry = value.getAsJsonObject();
                if (!entry.has("key")) throw new IllegalArgumentException("Research without key");
                // Only the aspect names, the object's keys, are checked against the catalog. Their
                // values are neither read nor stored in the definition.
                if (entry.has("aspects")) entry.getAsJsonObject("aspects").keySet().forEach(aspects::require);
                // When absent, countsForProgress defaults to true and feature defaults to null.
                // Missing parent lists become empty lists.
                definitions.add(new ResearchDefinition(entry.get("key").getAsString(), strings(entry, "parents"),
                        strings(entry, "parentsHidden"), strings(entry, "parentsAny"),
                        !entry.has("countsForProgress") || entry.get("countsForProgress").getAsBoolean(),
                        entry.has("feature") ? entry.get("feature").getAsString() : null));
            }
        // Duplicate keys are rejected here, before any parent is checked. Because of this
        // ordering, entry A with parents ["B"] still decodes when B is defined later in the file.
        ResearchCatalog catalog = new ResearchCatalog(definitions);
        // Any parent, hidden parent or any-of parent naming an unknown key throws from
        // catalog.require.
        for (ResearchDefinition definition : definitions)
            Stream.of(definition.parents(), definition.hiddenParents(), definition.parentsAny())
                    .flatMap(List::stream).forEach(catalog::require);
        return new Snapshot(catalog);
    }

    private static JsonArray array(JsonObject object, String name) {
        // Throws when "categories", or a category's "research", is missing. A present but empty
        // array decodes to no entries.
        if (!object.has(name)) throw new IllegalArgumentException("Missing \"" + name + "\"");
        return object.getAsJsonArray(name);
    }

    private static List<String> strings(JsonObject object, String name) {
        List<String> values = new ArrayList<>();
        // Each element is read with getAsString.
        if (object.has(name)) object.getAsJsonArray(name).forEach(value -> values.add(value.getAsString()));
        return values;
    }
}

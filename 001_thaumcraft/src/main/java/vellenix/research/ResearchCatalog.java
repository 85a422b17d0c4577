/*
 * Holds decoded research definitions keyed by their key, in the order of the list the catalog was
 * built from. The constructor is package-private and is called by ResearchDefinitions.decode.
 * Lookups go through require, which throws for an unknown key instead of returning null.
 */
package vellenix.research;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The decoded research tree: every entry by key, in definition order. */
public final class ResearchCatalog {
    /** A research category, such as "TUTORIAL". */
    public record Category(String key) {}

    private final Map<String, ResearchDefinition> entries = new LinkedHashMap<>();

    ResearchCatalog(List<ResearchDefinition> definitions) {
        // putIfAbsent keeps the first definition. A repeated key throws, so a catalog never holds
        // duplicates.
        for (ResearchDefinition definition : definitions)
            if (entries.putIfAbsent(definition.key(), definition) != null)
                throw new IllegalArgumentException("Duplicate research " + definition.key());
    }

    /**
     * Returns a read-only view of the live values, not a copy.
     */
    public Collection<ResearchDefinition> all() { return Collections.unmodifiableCollection(entries.values()); }

    public ResearchDefinition require(String key) {
        ResearchDefinition definition = entries.get(key);
        if (definition == null) throw new IllegalArgumentException("Unknown research " + key);
        return definition;
    }
}

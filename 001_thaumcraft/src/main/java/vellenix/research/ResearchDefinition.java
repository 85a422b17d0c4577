package vellenix.research;

import java.util.List;

/**
 * One research entry. {@code feature} names the revival feature ("modid:path") that must be on for
 * the entry, or is null.
 */
public record ResearchDefinition(String key, List<String> parents, List<String> hiddenParents,
                                 List<String> parentsAny, boolean countsForProgress, String feature) {
    /** The entry's icon item. */
    public record Stack() {}

    /**
     * Each parent list is copied into an unmodifiable one; List.copyOf throws on a null list or a
     * null element.
     */
    public ResearchDefinition {
        parents = List.copyOf(parents);
        hiddenParents = List.copyOf(hiddenParents);
        parentsAny = List.copyOf(parentsAny);
    }
}

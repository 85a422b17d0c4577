/*
 * Passes a research JSON object through the contributors registered for one Phase, each receiving
 * the previous contributor's output, and returns the final object while leaving source unchanged.
 * Contributors registered for other phases are skipped.
 */
package thaumcraft.api.research;

import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.function.UnaryOperator;

import vellenix.research.ResearchOrigins;

import thaumcraft.api.util.ExtensionRegistry;

/** Transform a research resource in declared phases until publication. */
public final class ResearchDataContributors {
    public enum Phase { BEFORE_ADDITIONS, AFTER_ADDITIONS, BEFORE_PUBLICATION }
    private record Contributor(Phase phase, UnaryOperator<JsonObject> operation) {}

    private static final ExtensionRegistry<Contributor> CONTRIBUTORS = new ExtensionRegistry<>();

    private ResearchDataContributors() {}

    public static void register(String id, int priority, Phase phase,
                                UnaryOperator<JsonObject> operation) {
        CONTRIBUTORS.register(id, priority, new Contributor(phase, operation));
    }

    public static JsonObject apply(Phase phase, JsonObject source) {
        // Deep copies are taken before and after each operation, so an operation that keeps or
        // mutates the object it receives or returns cannot reach source or the running result.
        var result = source.deepCopy();
        for (var entry : CONTRIBUTORS.entries()) {
            if (entry.value().phase() != phase) continue;
            try {
                result = Objects.requireNonNull(entry.value().operation()
                        .apply(result.deepCopy())).deepCopy();
                // Annotate the categories with the contributor's namespace as their origin.
                if (result.has("categories"))
                    ResearchOrigins.annotate(result.getAsJsonArray("categories"),
                            ResearchOrigins.namespace(entry.id()));
            } catch (RuntimeException failure) {
                // Any RuntimeException, including the NullPointerException for a null result or a
                // failure inside annotate, is rethrown with the contributor id, aborting the whole
                // phase with no partial result.
                throw new IllegalArgumentException("Research contributor failed: " + entry.id(), failure);
            }
        }
        return result;
    }
}

package vellenix.research;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import vellenix.aspect.Aspect;

/** A player's ledger: completed research keys and markers, and the discovered aspects with their points. */
public final class PlayerKnowledge {
    /** What was scanned. */
    public enum ScanKind {}
    /** How it was scanned. */
    public enum ScanMode {}

    private final Set<String> research = new LinkedHashSet<>();
    private final Map<Aspect, Integer> aspects = new LinkedHashMap<>();

    /**
     * Both accessors return the live collections, so changes through them change this ledger.
     */
    public Set<String> researchMarkers() { return research; }
    public Map<Aspect, Integer> knownAspects() { return aspects; }

    /** A copy that keeps only the known aspects passing the filter. */
    public PlayerKnowledge aspectView(Predicate<Aspect> keep) {
        PlayerKnowledge view = copy();
        // Only the copy's aspects are filtered; all research markers are kept.
        view.aspects.keySet().removeIf(keep.negate());
        return view;
    }

    public PlayerKnowledge copy() {
        PlayerKnowledge copy = new PlayerKnowledge();
        // The collections are new, but the keys and values in them are shared with the original.
        copy.research.addAll(research);
        copy.aspects.putAll(aspects);
        return copy;
    }
}

/*
 * Validated registry of aspects keyed by tag, kept in definition order. The constructor rejects
 * unregistered components and duplicate tags, and require looks aspects up by tag.
 */
package vellenix.aspect;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All known aspects in definition order; a compound's components must be defined before it. */
public final class AspectCatalog {
    private final Map<String, Aspect> byTag = new LinkedHashMap<>();

    public AspectCatalog(Collection<Aspect> aspects) {
        for (Aspect aspect : aspects) {
            // A component must equal the aspect already registered under its tag, not merely share
            // the tag; listing lux before aer fails because aer is not yet present.
            for (Aspect component : aspect.components())
                if (!component.equals(byTag.get(component.tag()))) throw new IllegalArgumentException("Unknown component " + component.tag() + " of " + aspect.tag());
            // putIfAbsent keeps the first aspect, and a second one with the same tag throws.
            if (byTag.putIfAbsent(aspect.tag(), aspect) != null) throw new IllegalArgumentException("Duplicate aspect " + aspect.tag());
        }
    }

    public Collection<Aspect> all() { return Collections.unmodifiableCollection(byTag.values()); }

    public List<Aspect> primals() { return byTag.values().stream().filter(Aspect::primal).toList(); }

    /**
     * Throws IllegalArgumentException for an unknown tag, which AspectNbt.read turns into a
     * problem entry.
     */
    public Aspect require(String tag) {
        Aspect aspect = byTag.get(tag);
        if (aspect == null) throw new IllegalArgumentException("Unknown aspect " + tag);
        return aspect;
    }
}

/*
 * A global mutable registry of research by key; an unknown key yields null.
 */
package thaumcraft.api.research;

import java.util.HashMap;
import java.util.Map;

public class ResearchList {
    /** The research entries by key. */
    public static final Map<String, ResearchItem> research = new HashMap<>();

    public static ResearchItem getResearch(String key) {
        return research.get(key);
    }
}

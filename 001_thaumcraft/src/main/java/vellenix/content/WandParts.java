/*
 * Keeps two tag-keyed registries of wand parts: rods, which carry a capacity, and caps. Each
 * registry is its own insertion-ordered static map. register and require delegate to the shared
 * add and find helpers, which throw on a duplicate or unknown tag. The public static methods
 * synchronize on their own class, so Rod and Cap lock separately.
 */
package vellenix.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import thaumcraft.api.wands.WandPropertyLayers;

/** Registries of wand rods and caps; rods come from "wand_rods" rows, add-on rods included. */
public final class WandParts {
    private WandParts() {}

    public static final class Rod {
        private static final Map<String, Rod> ALL = new LinkedHashMap<>();
        public final String tag;
        /** Built-in capacity in centivis. */
        public final int capacity;

        private Rod(String tag, int capacity) {
            this.tag = tag;
            // The stored value is whatever checkedCapacity returns. Since the constructor runs
            // before add, a throw here leaves the map untouched.
            this.capacity = WandPropertyLayers.checkedCapacity(capacity);
        }

        public static synchronized Rod register(String tag, int capacity) { return add(ALL, tag, new Rod(tag, capacity)); }
        public static synchronized Rod require(String tag) { return find(ALL, tag); }
        /**
         * Returns an immutable snapshot in registration order, so later registrations do not show
         * up in a list already handed out.
         */
        public static synchronized List<Rod> values() { return List.copyOf(ALL.values()); }
    }

    public static final class Cap {
        private static final Map<String, Cap> ALL = new LinkedHashMap<>();
        public final String tag;

        private Cap(String tag) { this.tag = tag; }

        public static synchronized Cap register(String tag) { return add(ALL, tag, new Cap(tag)); }
        public static synchronized Cap require(String tag) { return find(ALL, tag); }
    }

    private static <T> T add(Map<String, T> parts, String tag, T part) {
        // putIfAbsent keeps the first part. A second register under the same tag throws, and the
        // original entry stays.
        if (parts.putIfAbsent(tag, part) != null) throw new IllegalArgumentException("Duplicate wand part " + tag);
        return part;
    }

    private static <T> T find(Map<String, T> parts, String tag) {
        T part = parts.get(tag);
        if (part == null) throw new IllegalArgumentException("Unknown wand part " + tag);
        return part;
    }
}

package thaumcraft.api;

import java.util.HashMap;
import java.util.Map;

/** An aspect, numbered in the order they are made. */
public class EnumTag {
    private static final Map<Integer, EnumTag> TAGS = new HashMap<>();
    public final int id;
    public final int color;

    public EnumTag(int color) {
        this.color = color;
        // An id is the number of tags made before it: the first gets 0. Making tags in a different
        // order changes the ids sent in packets.
        id = TAGS.size();
        TAGS.put(id, this);
    }

    public static EnumTag get(int id) {
        // Returns null for an id that no tag has.
        return TAGS.get(id);
    }
}

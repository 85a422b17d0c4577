package vellenix.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Records which namespace added each research category and entry. */
public final class ResearchOrigins {
    private ResearchOrigins() {}

    /** "mymod:foo" gives "mymod". */
    public static String namespace(String extensionId) { return extensionId.substring(0, extensionId.indexOf(':')); }

    /** Marks every category, and every research entry in it, that has no "origin" yet. */
    public static void annotate(JsonArray categories, String namespace) {
        for (JsonElement category : categories) {
            JsonObject object = category.getAsJsonObject();
            mark(object, namespace);
            // Entries are marked even when their category already had an origin. A category
            // without "research" has only itself marked.
            if (object.has("research")) for (JsonElement entry : object.getAsJsonArray("research")) mark(entry.getAsJsonObject(), namespace);
        }
    }

    private static void mark(JsonObject object, String namespace) {
        // An existing origin is never overwritten, so the first namespace to annotate an object
        // keeps it.
        if (!object.has("origin")) object.addProperty("origin", namespace);
    }
}

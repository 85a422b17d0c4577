package vellenix.research;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Optional;

/**
 * One research page. {@code component} is the raw book markup of text pages; {@code properties}
 * holds the page's own JSON (sizes, items, links).
 */
public record ResearchPage(String id, Type type, boolean pageBreak, boolean flow, String component,
                           JsonObject properties, Optional<String> image) {
    public enum Type { TEXT, TEXT_CONCEALED, DIVIDER, ITEM, IMAGE }

    /**
     * Copied on the way in and out, so neither the decoder's JsonObject nor a caller can change a
     * page's properties.
     */
    public ResearchPage { properties = properties.deepCopy(); }
    @Override public JsonObject properties() { return properties.deepCopy(); }

    /** Reads "type" (default text), "page_break", "flow" (default true), "text" and "image". */
    public static ResearchPage decode(String id, JsonObject json) {
        // Any case of a type name matches, and Locale.ROOT keeps the upper-casing the same in
        // every locale. An unknown type throws from valueOf. The whole json becomes properties,
        // "type" and "text" included.
        return new ResearchPage(id,
                json.has("type") ? Type.valueOf(json.get("type").getAsString().toUpperCase(Locale.ROOT)) : Type.TEXT,
                json.has("page_break") && json.get("page_break").getAsBoolean(),
                !json.has("flow") || json.get("flow").getAsBoolean(),
                json.has("text") ? json.get("text").getAsString() : "", json,
                json.has("image") ? Optional.of(json.get("image").getAsString()) : Optional.empty());
    }
}

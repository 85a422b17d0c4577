package vellenix.client;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import vellenix.research.ResearchPage;

/**
 * Amendments are the rows of a page's "amendments" array, which addons add to the research JSON:
 * {"research": key (optional), "replace": boolean (optional), "page": {...}}.
 */
final class BookAmendments {
    private BookAmendments() {}

    /**
     * The parts a page shows for the given research: the page itself unless an applying row
     * replaces it, then the page of every applying row in order. Rows naming another research do
     * not apply.
     */
    static List<ResearchPage> expand(ResearchPage page, String research) {
        if (!page.properties().has("amendments")) return List.of(page);
        JsonArray rows = page.properties().getAsJsonArray("amendments");
        List<ResearchPage> parts = new ArrayList<>();
        boolean replaced = false;
        for (int i = 0; i < rows.size(); i++) {
            var row = rows.get(i).getAsJsonObject();
            // A row without "research" applies to every research.
            if (row.has("research") && !row.get("research").getAsString().equals(research)) continue;
            // One replacing row drops the page for all applying rows, wherever it stands in the
            // array.
            replaced |= row.has("replace") && row.get("replace").getAsBoolean();
            // The part's id extends the page's id with the row index, so anchors stay stable.
            parts.add(ResearchPage.decode(page.id() + "/" + i, row.getAsJsonObject("page")));
        }
        // Unless replaced, the page itself goes first, before every amendment part.
        if (!replaced) parts.add(0, page);
        return parts;
    }
}

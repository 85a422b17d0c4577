/*
 * Lays research pages out into fixed-height book sheets. layout walks the source pages: a page
 * that does not flow takes a page of its own, while consecutive flowing pages pour their text into
 * one pending styled text and their other parts into widget elements. add packs both onto sheets,
 * 166 pixels tall on the very first page and 191 after. Each sheet repeats the flowing page that
 * opened its run as its page entry and is stored by page index. Zero-width markers carrying page
 * and part ids fill the anchors map with the first page index where each id appears.
 */
package vellenix.client;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import vellenix.research.ResearchPage;

public final class BookFlow {

    /**
     * Prefix of the style tag that marks an anchor glyph; flush and BookLineWrapping recognise
     * markers by it and strip it off to get the id.
     */
    public static final String ANCHOR = "thaumcraft:book_anchor/";
    private final Font font;

    /**
     * One placed row of a sheet, either a wrapped text line or a widget page (layout never builds
     * both in one row), with its top offset y on the sheet and the anchor ids it carries.
     */
    public record Element(int y, int height, FormattedCharSequence line,
                          ResearchPage widget, Set<String> anchors) {}

    public record Sheet(ResearchPage source, List<Element> elements) {}

    public record Result(List<ResearchPage> pages, Map<Integer, Sheet> sheets,
                         Map<String, Integer> anchors) {}

    private final List<ResearchPage> pages = new ArrayList<>();
    private final Map<Integer, Sheet> sheets = new HashMap<>();
    private final Map<String, Integer> anchors = new HashMap<>();
    private final List<Element> elements = new ArrayList<>();
    /**
     * Styled text collected from consecutive text parts; flush turns it into line elements and
     * then resets it.
     */
    private MutableComponent pending = Component.m_237119_();
    /**
     * Anchor ids from a marker-only final line, waiting to be mapped to the page of the next
     * placed element; insertion order is kept.
     */
    private final Set<String> waitingAnchors = new LinkedHashSet<>();
    /**
     * Flowing page that opened the current run; it is null between runs, and sheet does nothing
     * while it is null.
     */
    private ResearchPage owner;
    /**
     * Top of the next element on the current sheet, reset to 0 for each new sheet.
     */
    private int y;

    private BookFlow(Font font) {
        this.font = font;
    }

    /**
     * Builds a zero-width-space glyph tagged with ANCHOR plus the id and a dedicated font, so the
     * id travels with the text through wrapping.
     */
    public static Component marker(String id) {
        return Component.m_237113_("\u200b").m_130948_(Style.f_131099_
                .m_131150_(new ResourceLocation("thaumcraft:book_anchor")).m_131138_(ANCHOR + id));
    }

    public static Result layout(Font font, List<ResearchPage> source) {
        return layout(font, source, "");
    }

    public static Result layout(Font font, List<ResearchPage> source, String research) {
        BookFlow flow = new BookFlow(font);
        for (ResearchPage page : source) {
            // A page break closes the current run before the page itself is handled, so its
            // content starts on a fresh sheet.
            if (page.pageBreak()) flow.finish();
            if (!page.flow()) {
                flow.finish();
                // The anchor points at the index the page is about to take.
                flow.anchors.put(page.id(), flow.pages.size());
                flow.pages.add(page);
                continue;
            }
            if (flow.owner == null) flow.owner = page;
            // The page's own marker goes in first, so its id maps to wherever its first content
            // lands.
            flow.pending.m_7220_(marker(page.id()));
            for (ResearchPage part : BookAmendments.expand(page, research)) {
                if (part.type() == ResearchPage.Type.TEXT || part.type() == ResearchPage.Type.TEXT_CONCEALED) {
                    flow.pending.m_7220_(marker(part.id())).m_7220_(BookComponents.decode(
                                    part.component(), part.id() + "/text", AspectTextColorMode.DARK));
                } else {
                    // Pending text is placed before the widget so reading order is kept.
                    flow.flush();
                    int height = height(part, font.f_92710_);
                    flow.add(new Element(0, height, null, part, Set.of(part.id())));
                }
            }
        }
        flow.finish();
        return new Result(List.copyOf(flow.pages), Map.copyOf(flow.sheets), Map.copyOf(flow.anchors));
    }

    public static int number(ResearchPage page, String field, int fallback) {
        JsonObject properties = page.properties();
        return properties.has(field) ? properties.get(field).getAsInt() : fallback;
    }

    public static float scale(ResearchPage page) {
        JsonObject properties = page.properties();
        return properties.has("scale") ? properties.get("scale").getAsFloat() : 1.0F;
    }

    /**
     * Height in pixels a widget needs. Example: an ITEM page with 5 items and size 32 gets min(139
     * / 5, 32) = 27; an image of width 278, height 100 and scale 1 gets round(100 * min(1, 0.5)) =
     * 50. Images are scaled down to the 139-pixel column, the result is at least 1, and a GIF adds
     * 12.
     */
    private static int height(ResearchPage page, int lineHeight) {
        if (page.type() == ResearchPage.Type.DIVIDER) return lineHeight;
        int count = page.properties().has("research_links")
                ? page.properties().getAsJsonArray("research_links").size() : page.properties().has("items")
                ? page.properties().getAsJsonArray("items").size() : 1;
        int value = page.type() == ResearchPage.Type.ITEM
                ? Math.min(139 / Math.max(1, count), number(page, "size", 16))
                : Math.round(number(page, "height", 64) * Math.min(scale(page), 139f / number(page, "width", 64)));
        return Math.max(1, value) + (gif(page) ? 12 : 0);
    }

    public static boolean gif(ResearchPage page) {
        return page.image().map(value -> value.endsWith(".gif")).orElse(false);
    }

    private void flush() {
        // Nothing appended since the last reset means there are no lines to place.
        if (pending.m_7360_().isEmpty()) return;
        List<FormattedCharSequence> lines = Language.m_128107_().m_128112_(
                BookLineWrapping.split(font.m_92865_(), BookTypography.normalize(pending), 139));
        // Zero-width markers are ignored so only a real newline counts as a trailing break; with
        // one, a final marker-only line stays as its own row.
        boolean trailingBreak = pending.getString().replace("\u200B", "").endsWith("\n");
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            boolean[] visible = {false};
            // Visits each character: anchor glyphs add their ids, and any other glyph makes the
            // line visible.
            line.m_13731_((offset, style, code) -> {
                String tag = style.m_131189_();
                if (tag != null && tag.startsWith(ANCHOR)) ids.add(tag.substring(ANCHOR.length()));
                else visible[0] = true;
                return true;
            });
            // A final line holding only anchor markers is carried over to the next placed element.
            if (!visible[0] && !ids.isEmpty() && i == lines.size() - 1 && !trailingBreak) {
                waitingAnchors.addAll(ids);
            } else {
                add(new Element(0, font.f_92710_, line, null, ids));
            }
        }
        pending = Component.m_237119_();
    }

    private void add(Element element) {
        // The first page has 25 pixels less room than later ones.
        int limit = pages.isEmpty() ? 166 : 191;
        // An element that overflows starts a new sheet, unless the sheet is empty, in which case
        // it is clamped to the limit and placed anyway.
        if (y + element.height() > limit && !elements.isEmpty()) {
            sheet();
            limit = 191;
        }
        int height = Math.min(element.height(), limit);
        // Carried-over anchors and this element's anchors map to the index of the sheet being
        // filled; putIfAbsent keeps an id's first page.
        for (String id : waitingAnchors) anchors.putIfAbsent(id, pages.size());
        waitingAnchors.clear();
        for (String id : element.anchors()) anchors.putIfAbsent(id, pages.size());
        elements.add(new Element(y, height, element.line(), element.widget(), element.anchors()));
        y += height;
    }

    /**
     * Closes the current sheet: the owner is added once more as the page entry for each sheet of
     * its run, paired with a snapshot of the elements.
     */
    private void sheet() {
        if (owner == null) return;
        int index = pages.size();
        pages.add(owner);
        sheets.put(index, new Sheet(owner, List.copyOf(elements)));
        elements.clear();
        y = 0;
    }

    private void finish() {
        flush();
        if (owner != null) {
            // Anchors still waiting map to the page about to be emitted.
            for (String id : waitingAnchors) anchors.putIfAbsent(id, pages.size());
            waitingAnchors.clear();
            if (!elements.isEmpty()) sheet();
            else if (!pages.contains(owner)) sheet();
            owner = null;
        }
        y = 0;
    }
}

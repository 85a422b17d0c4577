/*
 * Wraps styled book text to a pixel width with the game's line splitter, then fixes one Chinese
 * typesetting case: a wrapped line that begins with closing punctuation. For such a line, the last
 * Han character of the previous line, together with any trailing whitespace or anchor glyphs,
 * moves down to start the line, but only if the joined line still fits the width. glyphs and
 * component convert between styled text and per-code-point lists so this move can keep every
 * character's style.
 */
package vellenix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

import vellenix.research.ChineseBookTypography;

final class BookLineWrapping {
    private record Glyph(int code, Style style) {}
    /**
     * Closing punctuation marks that should not begin a wrapped line.
     */
    private static final String CLOSING = "，。！？；：、）】”’》〉」』";

    private BookLineWrapping() {}

    static List<FormattedText> split(StringSplitter splitter, FormattedText text, int width) {
        ArrayList<FormattedText> lines = new ArrayList<>();
        splitter.m_92393_(text, width, Style.f_131099_, (line, continuation) -> {
            String visible = line.getString().replace("\u200B", "").strip();
            // Keep closing punctuation from starting a line by pulling the last Han character down with it.
            if (continuation && !lines.isEmpty() && !visible.isEmpty() && CLOSING.indexOf(visible.codePointAt(0)) >= 0) {
                // Trailing whitespace and anchor markers are skipped to find the last real
                // character; last must be above zero so the previous line keeps at least one
                // glyph.
                List<Glyph> previous = glyphs(lines.get(lines.size() - 1));
                int last = previous.size() - 1;
                while (last >= 0 && structural(previous.get(last))) last--;
                // For a previous line ending in 书 and a line starting with 。, the previous line
                // loses 书 and the new line becomes 书。 followed by the rest, if that fits;
                // otherwise both lines stay as split.
                if (last > 0 && ChineseBookTypography.han(previous.get(last).code())) {
                    MutableComponent tail = component(previous.subList(last, previous.size()))
                            .m_7220_(component(glyphs(line)));
                    if (splitter.m_92384_(tail) <= width) {
                        lines.set(lines.size() - 1, component(previous.subList(0, last)));
                        line = tail;
                    }
                }
            }
            lines.add(line);
        });
        return lines;
    }

    private static boolean structural(Glyph glyph) {
        String insertion = glyph.style().m_131189_();
        return Character.isWhitespace(glyph.code())
                || insertion != null && insertion.startsWith(BookFlow.ANCHOR);
    }

    private static List<Glyph> glyphs(FormattedText text) {
        ArrayList<Glyph> glyphs = new ArrayList<>();
        text.m_7451_((style, part) -> {
            StringDecomposer.m_14346_(part, style, (offset, s, code) -> {
                glyphs.add(new Glyph(code, s));
                return true;
            });
            return Optional.empty();
        }, Style.f_131099_);
        return glyphs;
    }

    /**
     * Rebuilds text as one literal component per code point, each keeping its own style.
     */
    private static MutableComponent component(List<Glyph> glyphs) {
        MutableComponent result = Component.m_237119_();
        for (Glyph glyph : glyphs) {
            result.m_7220_(Component.m_237113_(new String(Character.toChars(glyph.code()))).m_130948_(glyph.style()));
        }
        return result;
    }
}

// Stand-in for Minecraft 1.20.1: measures text and word-wraps it the way the game's splitter does.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

public class StringSplitter {
    private final WidthProvider widthProvider;

    @FunctionalInterface
    public interface WidthProvider {
        float m_92515_(int codePoint, Style style);
    }

    public StringSplitter(WidthProvider widthProvider) { this.widthProvider = widthProvider; }

    public float m_92384_(FormattedText text) {
        float[] width = {0};
        text.m_7451_((style, part) -> {
            StringDecomposer.m_14346_(part, style, (i, s, code) -> { width[0] += widthProvider.m_92515_(code, s); return true; });
            return Optional.empty();
        }, Style.f_131099_);
        return width[0];
    }

    private record Part(String text, Style style) {}

    public void m_92393_(FormattedText text, int maxWidth, Style base, BiConsumer<FormattedText, Boolean> output) {
        List<Part> parts = new ArrayList<>();
        text.m_7451_((style, s) -> { if (!s.isEmpty()) parts.add(new Part(s, style)); return Optional.empty(); }, base);
        StringBuilder flat = new StringBuilder();
        parts.forEach(p -> flat.append(p.text));
        boolean continuation = false, endedWithBreak = false;
        while (true) {
            int[] split = {-1};
            float[] width = {0};
            int[] lastSpace = {-1};
            boolean[] nonZero = {false};
            int offset = 0;
            for (Part part : parts) {
                int start = offset;
                boolean whole = StringDecomposer.m_14346_(part.text, part.style, (i, s, code) -> {
                    int at = start + i;
                    if (code == '\n') { split[0] = at; return false; }
                    if (code == ' ') lastSpace[0] = at;
                    float w = widthProvider.m_92515_(code, s);
                    width[0] += w;
                    if (nonZero[0] && width[0] > maxWidth) { split[0] = lastSpace[0] != -1 ? lastSpace[0] : at; return false; }
                    nonZero[0] |= w != 0;
                    return true;
                });
                if (!whole) break;
                offset += part.text.length();
            }
            if (split[0] < 0) break;
            char at = flat.charAt(split[0]);
            endedWithBreak = at == '\n';
            output.accept(take(parts, flat, split[0], at == '\n' || at == ' ' ? 1 : 0), continuation);
            continuation = !endedWithBreak;
        }
        if (flat.length() > 0) output.accept(FormattedText.m_130773_(parts.stream().map(p -> FormattedText.m_130762_(p.text, p.style)).toList()), continuation);
        else if (endedWithBreak) output.accept(FormattedText.f_130760_, false);
    }

    /** Removes the first {@code length} characters (plus {@code skip} separator characters) and returns them as a line. */
    private static FormattedText take(List<Part> parts, StringBuilder flat, int length, int skip) {
        List<FormattedText> line = new ArrayList<>();
        int left = length;
        while (left > 0 && left >= parts.get(0).text.length()) {
            Part part = parts.remove(0);
            line.add(FormattedText.m_130762_(part.text, part.style));
            left -= part.text.length();
        }
        if (left > 0) {
            Part part = parts.get(0);
            line.add(FormattedText.m_130762_(part.text.substring(0, left), part.style));
            parts.set(0, new Part(part.text.substring(left), part.style));
        }
        for (int cut = skip; cut > 0 && !parts.isEmpty(); ) {
            Part part = parts.remove(0);
            if (part.text.length() > cut) { parts.add(0, new Part(part.text.substring(cut), part.style)); cut = 0; }
            else cut -= part.text.length();
        }
        flat.delete(0, length + skip);
        return FormattedText.m_130773_(line);
    }
}

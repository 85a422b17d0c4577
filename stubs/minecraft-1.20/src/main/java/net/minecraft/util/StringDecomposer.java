// Stand-in for Minecraft 1.20.1: splits a string into styled code points, consuming section-sign codes.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public class StringDecomposer {
    public static boolean m_14346_(String text, Style style, FormattedCharSink sink) {
        Style current = style;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (i + 1 >= text.length()) break;
                // Only reset changes a style the stand-in models; colour and decoration codes are skipped.
                if (Character.toLowerCase(text.charAt(++i)) == 'r') current = style;
            } else if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                if (!sink.m_6411_(i, current, Character.toCodePoint(c, text.charAt(i + 1)))) return false;
                i++;
            } else if (!sink.m_6411_(i, current, Character.isSurrogate(c) ? 0xFFFD : c)) {
                return false;
            }
        }
        return true;
    }
}

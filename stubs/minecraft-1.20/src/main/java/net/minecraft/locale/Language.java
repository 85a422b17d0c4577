// Stand-in for Minecraft 1.20.1: the current language; no translations are loaded, left-to-right order.
package net.minecraft.locale;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public abstract class Language {
    private static final Language INSTANCE = new Language() {};

    public static Language m_128107_() { return INSTANCE; }

    public List<FormattedCharSequence> m_128112_(List<FormattedText> lines) {
        return lines.stream().<FormattedCharSequence>map(text -> sink -> text.m_7451_((style, part) ->
                StringDecomposer.m_14346_(part, style, sink) ? Optional.empty() : Optional.of(Boolean.FALSE), Style.f_131099_).isEmpty()).toList();
    }
}

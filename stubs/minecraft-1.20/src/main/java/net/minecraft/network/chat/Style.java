// Stand-in for Minecraft 1.20.1: immutable text style (the font and insertion parts the code uses).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Only colour, font and insertion exist here; Minecraft's Style also has bold, italic, click and
 * hover parts.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null);
    private final Integer color;
    private final ResourceLocation font;
    private final String insertion;

    private Style(Integer color, ResourceLocation font, String insertion) { this.color = color; this.font = font; this.insertion = insertion; }

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, font, insertion); }

    public Style m_131150_(ResourceLocation font) { return new Style(color, font, insertion); }

    public Style m_131138_(String insertion) { return new Style(color, font, insertion); }

    public String m_131189_() { return insertion; }

    /** Fills the parts this style leaves unset from the parent. */
    public Style m_131146_(Style parent) {
        return this == f_131099_ ? parent : new Style(color != null ? color : parent.color, font != null ? font : parent.font, insertion != null ? insertion : parent.insertion);
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(font, s.font) && Objects.equals(insertion, s.insertion);
    }

    @Override public int hashCode() { return Objects.hash(color, font, insertion); }
}

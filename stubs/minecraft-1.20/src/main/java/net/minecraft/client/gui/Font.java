// Stand-in for Minecraft 1.20.1: a font whose glyph widths come from a width provider.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;

public class Font {
    public final int f_92710_ = 9;
    private final StringSplitter splitter;

    public Font(StringSplitter.WidthProvider widths) { this.splitter = new StringSplitter(widths); }

    public StringSplitter m_92865_() { return splitter; }
}

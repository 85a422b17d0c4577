// Stand-in for Minecraft 1.20.1: component with literal or translatable contents, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public MutableComponent m_130948_(Style style) { this.style = style; return this; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    @Override public List<Component> m_7360_() { return siblings; }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, translatable).m_130948_(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style base) {
        Style merged = style.m_131146_(base);
        // No translations are loaded, so a translatable component shows its key; empty() has no contents.
        Optional<T> result = text == null ? Optional.empty() : consumer.m_7164_(merged, text);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) result = siblings.get(i).m_7451_(consumer, merged);
        return result;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && translatable == c.translatable
                && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, translatable, style, siblings); }
}

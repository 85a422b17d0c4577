// Stand-in for Minecraft 1.20.1: chat component; factories return a new mutable component each call.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    static MutableComponent m_237119_() { return new MutableComponent(null, false); }

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }

    List<Component> m_7360_();

    MutableComponent m_6881_();
}

// Stand-in for Minecraft 1.20.1: text made of styled parts.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    FormattedText f_130760_ = new FormattedText() {
        @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }
    };

    interface StyledContentConsumer<T> {
        Optional<T> m_7164_(Style style, String text);
    }

    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder out = new StringBuilder();
        m_7451_((style, text) -> { out.append(text); return Optional.empty(); }, Style.f_131099_);
        return out.toString();
    }

    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style base) {
                return consumer.m_7164_(style.m_131146_(base), text);
            }
        };
    }

    static FormattedText m_130773_(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style base) {
                for (FormattedText part : parts) {
                    Optional<T> result = part.m_7451_(consumer, base);
                    if (result.isPresent()) return result;
                }
                return Optional.empty();
            }
        };
    }
}

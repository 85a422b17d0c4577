package vellenix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import vellenix.research.ChineseBookTypography;

/** Locale typography for book text that keeps every style, anchor markers included. */
final class BookTypography {
    private BookTypography() {}

    /** For zh_cn and zh_tw the text goes through ChineseBookTypography; other locales keep it as is. */
    static FormattedText normalize(MutableComponent text) {
        String locale = Minecraft.m_91087_().f_91066_.f_92075_;
        if (!ChineseBookTypography.chinese(locale)) return text;
        StringBuilder plain = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        // Records one style per char, so every output char can be traced back to its style.
        text.m_7451_((style, part) -> {
            plain.append(part);
            for (int i = 0; i < part.length(); i++) styles.add(style);
            return Optional.empty();
        }, Style.f_131099_);
        ChineseBookTypography.Result result = ChineseBookTypography.normalize(plain.toString(), locale, List.of(), List.of());
        MutableComponent out = Component.m_237119_();
        String value = result.text();
        Style run = null;
        int start = 0;
        // Runs to value.length() inclusive; the null style at the end flushes the last run.
        for (int i = 0; i <= value.length(); i++) {
            // Each char takes the style of the input char it came from; an inserted space (-1)
            // takes the style of the char before it.
            Style style = i == value.length() ? null : result.origins()[i] >= 0 ? styles.get(result.origins()[i]) : run;
            // A new part starts only when the style changes, so chars of equal style stay in one
            // component.
            if (i > 0 && !Objects.equals(style, run)) {
                out.m_7220_(Component.m_237113_(value.substring(start, i)).m_130948_(run));
                start = i;
            }
            run = style;
        }
        return out;
    }
}

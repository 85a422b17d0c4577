package vellenix.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import vellenix.aspect.TCAspects;

import thaumcraft.api.aspects.AspectViews;
import thaumcraft.api.client.ClientAspectViews;

/**
 * Book markup is plain text with two tokens: {aspect:tag} shows the aspect's name as the local
 * player may see it, in its colour, and {anchor:name} places the anchor "&lt;id&gt;/name".
 */
final class BookComponents {
    /**
     * Tag or name runs up to the first closing brace, so neither may contain "}".
     */
    private static final Pattern TOKEN = Pattern.compile("\\{(aspect|anchor):([^}]+)}");

    private BookComponents() {}

    static MutableComponent decode(String raw, String id, AspectTextColorMode mode) {
        MutableComponent result = Component.m_237119_();
        Matcher token = TOKEN.matcher(raw);
        int cursor = 0;
        while (token.find()) {
            result.m_7220_(Component.m_237113_(raw.substring(cursor, token.start())));
            if (token.group(1).equals("anchor")) result.m_7220_(BookFlow.marker(id + "/" + token.group(2)));
            else {
                // An unknown aspect tag throws from require and fails the whole decode.
                AspectViews.Appearance view = ClientAspectViews.view(TCAspects.catalog().require(token.group(2)));
                // DARK halves every channel so light aspect colours stay readable on the page.
                int color = mode == AspectTextColorMode.DARK ? view.color() >> 1 & 0x7F7F7F : view.color();
                // Example for DARK: 0xFFFF7E becomes 0x7F7F3F; the mask clears the bit shifted in
                // from the next channel.
                result.m_7220_(view.name().m_6881_().m_130948_(Style.f_131099_.m_178520_(color)));
            }
            cursor = token.end();
        }
        // The text after the last token is always appended, even when empty.
        return result.m_7220_(Component.m_237113_(raw.substring(cursor)));
    }
}

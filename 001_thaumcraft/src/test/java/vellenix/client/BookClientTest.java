/*
 * Tests BookFlow page layout, anchors and line breaking, plus ShaderPackDepth's vanilla depth
 * binding. font gives every code point the same width except U+200B, which is zero. text rebuilds
 * a line's characters while dropping the U+200B markers.
 */
package vellenix.client;

import static org.junit.jupiter.api.Assertions.*;
import static vellenix.client.ShaderPackDepth.*;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.*;

import net.minecraft.client.gui.Font;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL30;

import vellenix.research.ResearchPage;

class BookClientTest {
    private static ResearchPage page(String id, String json) { return ResearchPage.decode(id, JsonParser.parseString(json).getAsJsonObject()); }

    private static Font font(int width) { return new Font((code, style) -> code == 0x200B ? 0 : width); }

    private static String text(BookFlow.Element element) {
        StringBuilder out = new StringBuilder();
        element.line().m_13731_((offset, style, code) -> {
            if (code != 0x200B) out.appendCodePoint(code);
            return true;
        });
        return out.toString();
    }

    @Test
    void flowingPagesFillSheets() {
        // The 39 "x" lines fill sheet 0 with 18 and sheet 1 with 21, so the anchored "y" opens
        // sheet 2.
        ResearchPage text = page("intro", "{text:'" + "x\\n".repeat(39) + "{anchor:end}y'}"), item = page("item", "{type:'item'}"),
                alone = page("alone", "{type:'image',flow:false}"), after = page("after", "{text:'z'}");
        var result = BookFlow.layout(font(6), List.of(text, item, alone, after), "RESEARCH");
        assertEquals(List.of(text, text, text, alone, after), result.pages());
        assertEquals(18, result.sheets().get(0).elements().size());
        assertEquals(21, result.sheets().get(1).elements().size());
        var last = result.sheets().get(2).elements();
        assertEquals("y", text(last.get(0)));
        // The item flows onto sheet 2 after "y"; the flow:false image takes sheet 3 alone, and
        // after gets sheet 4.
        assertEquals(new BookFlow.Element(9, 16, null, item, Set.of("item")), last.get(1));
        // Anchors map to sheet indexes, and the inline anchor is named page/text/name.
        assertEquals(Map.of("intro", 0, "intro/text/end", 2, "item", 2, "alone", 3, "after", 4), result.anchors());
    }

    @Test
    void closingPunctuationDoesNotStartALine() {
        String han = "汉".repeat(13);
        for (String tail : List.of("。", "，后")) {
            var lines = BookFlow.layout(font(10), List.of(page("zh", "{text:'" + han + tail + "'}"))).sheets().get(0).elements();
            // At most 13 han fit on a line, and the closing "。" or "，" may not open the next one,
            // so the 13th han moves down with it.
            assertEquals(List.of(han.substring(1), "汉" + tail), lines.stream().map(BookClientTest::text).toList());
        }
    }

    @Test
    void vanillaDepthWithoutTheShaderMod() {
        // Nothing binds until captureVanilla, startFrame drops the capture, and after close,
        // attaching a depth texture throws and binding fails.
        assertFalse(bind());
        captureVanilla();
        assertTrue(bindVanilla());
        startFrame();
        assertFalse(bindVanilla());
        captureVanilla();
        assertTrue(bindVanilla());
        close();
        assertThrows(IllegalStateException.class, () -> GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, 1, 0));
        assertFalse(bindVanilla());
    }
}

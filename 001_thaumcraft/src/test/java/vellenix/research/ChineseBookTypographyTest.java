/*
 * Checks Chinese book typography. In Han text under a zh locale, ASCII punctuation turns
 * full-width and spaces are set between Han and Latin or digits. URLs, ids, numbers and
 * caller-given phrases or ranges keep their marks, and quotes pair by nesting depth. The
 * four-argument form also returns origins, giving for each output character the input index it
 * came from.
 */
package vellenix.research;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import vellenix.research.ChineseBookTypography.Range;

class ChineseBookTypographyTest {
    private static String zh(String text) { return ChineseBookTypography.normalize(text, "zh_cn"); }

    @Test
    void asciiPunctuationBecomesFullWidth() {
        assertEquals("打开（菜单），然后。问？是；注：【甲】！", zh("打开(菜单),然后.问?是;注:[甲]!"));
        var result = ChineseBookTypography.normalize("中文...结束 - 完", "zh_tw", List.of(), List.of());
        assertEquals("中文……结束——完", result.text());
        // Both ellipsis characters map to 2, where "..." starts, and both dashes map to 7, the
        // space before "-".
        assertArrayEquals(new int[] {0, 1, 2, 2, 5, 6, 7, 7, 10}, result.origins());
        // Other locales, and text without Han, stay as they are.
        assertEquals("你好,世界", ChineseBookTypography.normalize("你好,世界", "en_us"));
        assertEquals("a, b.", zh("a, b."));
    }

    @Test
    void spacesGoBetweenHanAndLatinOnly() {
        var result = ChineseBookTypography.normalize("使用Java编写", "zh_cn", List.of(), List.of());
        assertEquals("使用 Java 编写", result.text());
        // Inserted spaces have no source character, so they read -1.
        assertArrayEquals(new int[] {0, 1, -1, 2, 3, 4, 5, -1, 6, 7}, result.origins());
        assertEquals("中文文字，第 3 章", zh("中文 文字 , 第 3 章"));
        assertEquals("·\u00A0项目", zh("· 项目"));
    }

    @Test
    void protectedSpansKeepTheirMarks() {
        assertEquals("见 https://x.com/a?b=1 页", zh("见https://x.com/a?b=1页"));
        assertEquals("用 thaumcraft:wand 做，按 E.X 键", zh("用thaumcraft:wand做,按E.X键"));
        // Thousands separators, decimals, format specifiers and bracketed Latin stay ASCII, while
        // the commas that separate them become full-width.
        assertEquals("数1,000.5-2个，共%d个，倍.5，[A]-[B]", zh("数1,000.5-2个,共%d个,倍.5,[A]-[B]"));
        // An apostrophe inside a word is not a quote.
        assertEquals("他说“it's”好", zh("他说'it's'好"));
    }

    @Test
    void callerRangesAndPhrasesAreKept() {
        assertEquals("中 a，b 文", zh("中a,b文"));
        // The range from 1 to 4 covers "a,b", so its comma stays ASCII, but spaces are still added
        // where it meets Han.
        var result = ChineseBookTypography.normalize("中a,b文", "zh_cn", List.of(), List.of(new Range(1, 4, 'E', 'E')));
        assertEquals("中 a,b 文", result.text());
        assertArrayEquals(new int[] {0, -1, 1, 2, 3, -1, 4}, result.origins());
        // Without Han only the spacing around the ranges changes.
        assertEquals("x,y z", ChineseBookTypography.normalize("x,yz", "zh_cn", List.of(), List.of(new Range(0, 3, 'A', 'A'))).text());
        assertEquals("用魔杖,Wand!好。", ChineseBookTypography.normalize("用魔杖,Wand!好.", "zh_cn", List.of("魔杖,Wand!"), List.of()).text());
    }

    @Test
    void quotesPairByDepth() {
        // Depth picks the style, not the ASCII mark: outer quotes become double curly quotes and
        // inner ones single.
        assertEquals("他说“外‘中’外”吧", zh("他说'外\"中\"外'吧"));
        assertEquals("是“a‘b’c”吗", zh("是“a\"b\"c”吗"));
        // An unmatched quote is left unchanged.
        assertEquals("是\"未完", zh("是\"未完"));
    }
}

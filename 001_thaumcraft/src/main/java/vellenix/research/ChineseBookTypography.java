/*
 * Rewrites book text for zh_cn and zh_tw into Chinese typography while tracking, for every output
 * character, the input offset it came from. Spans that must survive untouched are first swapped
 * for single private-use characters: caller ranges and phrases, technical strings, English words
 * and numbers. Then the remaining ASCII punctuation, ellipses, dashes and quotes are converted,
 * stray spaces are removed, and spaces are inserted where Han meets Latin text. State carries the
 * working text and its parallel origins through each step, and result() expands the hidden spans
 * back.
 */
package vellenix.research;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChineseBookTypography {
    /**
     * start and end are input offsets, with end exclusive. left and right are the boundary classes
     * spaces() uses, and 'A' can only come from here since edge never returns it.
     */
    public record Range(int start, int end, char left, char right) { }
    /**
     * origins runs parallel to text. Inserted spaces carry -1, and a converted run carries the
     * offset where its match began.
     */
    public record Result(String text, int[] origins) { }
    private record Token(String text, int[] origins, char left, char right) { }
    private ChineseBookTypography() { }

    public static boolean chinese(String locale) { return "zh_cn".equals(locale) || "zh_tw".equals(locale); }
    public static boolean han(int c) { return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN; }
    /**
     * 'N' covers any Unicode digit but 'E' only ASCII letters. Everything else, spaces included,
     * is 0 and never triggers spacing.
     */
    private static char edge(int c) { return han(c) ? 'H' : c < 128 && Character.isLetter(c) ? 'E' : Character.isDigit(c) ? 'N' : 0; }

    public static String normalize(String text, String locale) { return normalize(text, locale, List.of(), List.of()).text(); }

    public static Result normalize(String text, String locale, List<String> phrases, List<Range> ranges) {
        State state = new State(text);
        boolean hasHan = text.codePoints().anyMatch(ChineseBookTypography::han);
        // Returns the input unchanged with identity origins.
        if (!chinese(locale) || !hasHan && ranges.isEmpty()) return state.result();
        // Applying ranges from the highest start down keeps lower offsets valid, since each kept
        // span shrinks only the text after it.
        ranges.stream().sorted(Comparator.comparingInt(Range::start).reversed()).forEach(r -> state.keep(r.start(), r.end(), r.left(), r.right()));
        // Text without Han only gets its ranges protected and spaced, with no punctuation
        // converted.
        if (!hasHan) { state.spaces(); return state.result(); }
        for (String phrase : phrases) {
            // Boundaries come from the phrase's first and last code points.
            if (!phrase.isEmpty()) state.keep(Pattern.compile(Pattern.quote(phrase)), edge(phrase.codePointAt(0)), edge(phrase.codePointBefore(phrase.length())));
        }
        // Only TECHNICAL entries 1 to 3 get 'E' on both sides and are spaced from neighbouring
        // Han; the others get no spacing.
        for (int i = 0; i < TECHNICAL.size(); i++) state.keep(TECHNICAL.get(i), i >= 1 && i <= 3 ? 'E' : 0, i >= 1 && i <= 3 ? 'E' : 0);
        // Once entry 5 has hidden bracketed tags, entry 6 no longer sees the ']', so a hyphen
        // between two hidden tags is protected here. Returning "-" unchanged keeps its origin and
        // leaves it to the dash rule.
        state.replace(Pattern.compile("-"), m -> {
            int i = m.start();
            return i == 0 || i + 1 >= state.text.length() || !state.tokenEnds(i - 1, "]") || !state.tokenStarts(i + 1, "[") ? "-" : state.protectMatch(m, (char)0, (char)0);
        });
        // A decimal tail such as .5 after a Han or Latin letter keeps its dot. It has no left
        // boundary, so no space is inserted before it.
        state.keep(Pattern.compile("(?<=[\\p{IsHan}A-Za-z])\\.\\d+"), (char)0, 'N');
        // Hiding whole words keeps inner apostrophes and hyphens, as in don't, away from the quote
        // and dash rules.
        state.keep(ENGLISH, 'E', 'E');
        // \p{Co} in the lookbehind stops a dot right after a hidden token from being read as a
        // leading decimal.
        state.keep(Pattern.compile("(?<![\\p{IsHan}A-Za-z0-9_.\\p{Co}])[+-]?\\.\\d+"), 'N', 'N');
        // Example: 1,234.5 or 3-5 becomes one token, so its comma, dot and dash stay.
        state.keep(NUMBER, 'N', 'N');
        // A single … is also widened to …….
        state.replace(Pattern.compile("\\.{2,}|…+"), m -> "……");
        state.replace(Pattern.compile("[ \\t]*[-—]+[ \\t]*"), m -> "——");
        String from = ",.!?;:()[]", to = "，。！？；：（）【】";
        // from and to are matched by index, so both strings must keep the same order and length.
        state.replace(Pattern.compile("[,\\.!?;:()\\[\\]]"), m -> String.valueOf(to.charAt(from.indexOf(m.group()))));
        state.quotes();
        // Removal runs after conversion so it can match the full-width marks just produced.
        state.replace(Pattern.compile("(?<=\\p{IsHan})[ \\t]+(?=\\p{IsHan})"), m -> "");
        state.replace(Pattern.compile("(?<=\\S)[ \\t]+(?=[，。！？；：、）】”’])"), m -> "");
        state.replace(Pattern.compile("(?<=[，。！？；：、（【“‘])[ \\t]+"), m -> "");
        state.replace(Pattern.compile("(?m)(?<=[·•])[ \\t]+(?=\\S)"), m -> "\u00A0");
        state.spaces();
        return state.result();
    }

    static final class State {
        // Protected spans are replaced by single private-use characters and expanded again in result();
        // an id is never a char of the input, even one a protected span has since hidden.
        String text; final String input; int[] origins; final Map<Character, Token> tokens = new HashMap<>(); int next = 0xF000;
        State(String text) { this.text = text; this.input = text; this.origins = new int[text.length()]; for (int i = 0; i < origins.length; i++) origins[i] = i; }
        String token(String value, int[] source, char left, char right) {
            while (next <= 0xF8FF && (input.indexOf((char)next) >= 0 || tokens.containsKey((char)next))) next++;
            if (next > 0xF8FF) throw new IllegalArgumentException("Too many protected typography tokens");
            char id = (char)next++; tokens.put(id, new Token(value, source, left, right)); return String.valueOf(id);
        }
        /**
         * The match's own origins travel with the token, so result() restores each hidden
         * character's offset.
         */
        String protectMatch(Matcher m, char left, char right) { return token(m.group(), Arrays.copyOfRange(origins, m.start(), m.end()), left, right); }
        void keep(Pattern pattern, char left, char right) { replace(pattern, m -> protectMatch(m, left, right)); }
        void keep(int start, int end, char left, char right) {
            // Out-of-range or empty spans are silently ignored.
            if (start < 0 || end > text.length() || end <= start) return;
            String value = token(text.substring(start, end), Arrays.copyOfRange(origins, start, end), left, right);
            String before = text; int[] old = origins; text = before.substring(0, start) + value + before.substring(end);
            // Example: length 10 with keep(2,5) gives length 8 and origins 0,1,2,5,6,7,8,9.
            origins = new int[text.length()]; System.arraycopy(old, 0, origins, 0, start); origins[start] = old[start];
            System.arraycopy(old, end, origins, start + 1, old.length - end);
        }
        void replace(Pattern pattern, Function<Matcher, String> fn) {
            Matcher m = pattern.matcher(text); StringBuilder out = new StringBuilder(); ArrayList<Integer> offsets = new ArrayList<>(); int cursor = 0;
            while (m.find()) {
                append(out, offsets, text.substring(cursor, m.start()), origins, cursor);
                // A replacement equal to its match keeps its own origins. Any other replacement
                // gives every new char the origin of the match start.
                String replacement = fn.apply(m); if (replacement.equals(m.group())) append(out, offsets, replacement, origins, m.start()); else { out.append(replacement); for (int i = 0; i < replacement.length(); i++) offsets.add(origins[m.start()]); }
                cursor = m.end();
            }
            // With no match, text and origins stay as they are.
            if (cursor == 0) return; append(out, offsets, text.substring(cursor), origins, cursor); text = out.toString(); origins = offsets.stream().mapToInt(Integer::intValue).toArray();
        }
        static void append(StringBuilder out, List<Integer> offsets, String value, int[] source, int start) { out.append(value); for (int i = 0; i < value.length(); i++) offsets.add(source[start + i]); }
        /**
         * True only when the char is a token id whose hidden text ends with the given suffix.
         */
        boolean tokenEnds(int i, String end) { Token t = tokens.get(text.charAt(i)); return t != null && t.text().endsWith(end); }
        boolean tokenStarts(int i, String start) { Token t = tokens.get(text.charAt(i)); return t != null && t.text().startsWith(start); }
        // Pairs straight quotes into curly ones, alternating double and single by nesting depth.
        void quotes() {
            record Open(char kind, int offset, int depth) { }
            // Works on the chars in place, so the length and therefore origins stay aligned.
            ArrayDeque<Open> stack = new ArrayDeque<>(); char[] value = text.toCharArray();
            for (int i = 0; i < value.length; i++) {
                char c = value[i];
                // Existing curly openers take part in nesting, and a curly closer pops only its
                // own kind.
                if (c == '“' || c == '‘') stack.push(new Open(c, i, stack.size()));
                else if (c == '”' || c == '’') { if (!stack.isEmpty() && stack.peek().kind() == (c == '”' ? '“' : '‘')) stack.pop(); }
                else if (c == '"' || c == '\'') {
                    if (!stack.isEmpty() && stack.peek().kind() == c) {
                        // Depth decides the style, not the original mark, so an outermost pair of
                        // straight single quotes also becomes “ ”. A straight quote that never
                        // finds its partner stays straight.
                        Open open = stack.pop(); boolean outer = open.depth() % 2 == 0; value[open.offset()] = outer ? '“' : '‘'; value[i] = outer ? '”' : '’';
                    } else stack.push(new Open(c, i, stack.size()));
                }
            }
            text = new String(value);
        }
        /**
         * Reading whole code points at the outer ends of a surrogate pair classifies supplementary
         * Han correctly. The lone halves inside read as 0, so no space splits a pair.
         */
        char boundary(int i, boolean left) { Token t = tokens.get(text.charAt(i)); return t == null ? edge(left ? text.codePointAt(i) : text.codePointBefore(i + 1)) : left ? t.left() : t.right(); }
        void spaces() {
            StringBuilder out = new StringBuilder(); ArrayList<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < text.length(); i++) {
                if (i > 0) {
                    char a = boundary(i - 1, false), b = boundary(i, true);
                    // Han next to a digit gets no space, and an existing space classifies as 0, so
                    // spaces are not doubled. Example: 用Java写 becomes 用 Java 写 with origins
                    // 0,-1,1,2,3,4,-1,5.
                    if (a == 'H' && b == 'E' || a == 'E' && b == 'H' || a == 'A' && "HENA".indexOf(b) >= 0 && b != 0 || b == 'A' && "HENA".indexOf(a) >= 0 && a != 0) { out.append(' '); offsets.add(-1); }
                }
                out.append(text.charAt(i)); offsets.add(origins[i]);
            }
            text = out.toString(); origins = offsets.stream().mapToInt(Integer::intValue).toArray();
        }
        void expand(String value, int[] source, StringBuilder out, List<Integer> offsets) {
            for (int i = 0; i < value.length(); i++) {
                Token t = tokens.get(value.charAt(i));
                // Recursion lets a token's hidden text hold further ids.
                if (t != null) expand(t.text(), t.origins(), out, offsets);
                else { out.append(value.charAt(i)); offsets.add(source[i]); }
            }
        }
        Result result() {
            StringBuilder out = new StringBuilder(); ArrayList<Integer> offsets = new ArrayList<>(); expand(text, origins, out, offsets);
            return new Result(out.toString(), offsets.stream().mapToInt(Integer::intValue).toArray());
        }
    }

    /**
     * Words may be joined through single hyphens or apostrophes. The lookbehind keeps a match from
     * starting mid-identifier.
     */
    private static final Pattern ENGLISH = Pattern.compile("(?<![A-Za-z0-9_])[A-Za-z][A-Za-z0-9_]*(?:[-'][A-Za-z0-9_]+)*");
    /**
     * Allows comma thousands groups, dotted parts and an optional range tail such as 3-5 or 1~2.
     */
    private static final Pattern NUMBER = Pattern.compile("(?<![0-9.])[+-]?(?:\\d{1,3}(?:,\\d{3})+|\\d+)(?:\\.\\d+)*(?:[–~～-]\\d+(?:\\.\\d+)*)?");
    /**
     * Position matters, because indices 1 to 3 receive 'E' boundaries in normalize. Entries cover
     * R/L/N/dot lines, web addresses and domains, lowercase namespace:path ids, dotted initials,
     * printf-style specifiers, bracketed tags, a hyphen between brackets, and dimensions such as
     * 3x4.
     */
    private static final List<Pattern> TECHNICAL = List.of(Pattern.compile("(?m)^(?=[ .RLN]*[RLN])[ .RLN]+$"), Pattern.compile("(?<![A-Za-z0-9_])(?:https?://|www\\.)[A-Za-z0-9_~:/?#\\[\\]@!$&'()*+,;=%.-]*[A-Za-z0-9_~/#=%-]|(?<![A-Za-z0-9_])[A-Za-z][A-Za-z0-9.-]*\\.(?:us|com|org|net)(?:/[A-Za-z0-9_./-]*[A-Za-z0-9_/-])?"), Pattern.compile("(?<![A-Za-z0-9_])[a-z_][a-z0-9_]*:[a-z_][a-z0-9_/-]*(?:\\.[a-z0-9_/-]+)*"), Pattern.compile("(?<![A-Za-z0-9_])(?:[A-Z]\\.)+[A-Za-z]+"), Pattern.compile("%(?:\\d+\\$)?[-#+ 0,(]*\\d*(?:\\.\\d+)?[A-Za-z%]"), Pattern.compile("\\[[A-Za-z][A-Za-z0-9 _-]*\\]"), Pattern.compile("(?<=[\\]】])-(?=[\\[【])"), Pattern.compile("(?<![A-Za-z0-9_])\\d+(?:[xX×]\\d+)+"));
}

/*
 * Keeps aspect amounts in insertion order; adding to a present aspect sums the amounts.
 */
package thaumcraft.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** Amounts of aspects. */
public class TagList {
    private final Map<EnumTag, Integer> amounts = new LinkedHashMap<>();

    public TagList add(EnumTag tag, int amount) {
        // Adding 3 and then -3 leaves an entry of 0, which size still counts.
        amounts.merge(tag, amount, Integer::sum);
        return this;
    }

    public EnumTag[] getAspects() {
        return amounts.keySet().toArray(new EnumTag[0]);
    }

    public int getAmount(EnumTag tag) {
        return amounts.getOrDefault(tag, 0);
    }

    public int size() {
        return amounts.size();
    }
}

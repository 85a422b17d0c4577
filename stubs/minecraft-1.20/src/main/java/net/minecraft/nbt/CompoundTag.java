// Stand-in for Minecraft 1.20.1: NBT compound (type 10), a string-keyed map of tags.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void m_128344_(String key, byte value) { tags.put(key, new NumericTag(1, value)); }

    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(3, value)); }

    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(4, value)); }

    /**
     * Accepts null here, unlike the game, which throws NullPointerException for a null string.
     */
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag m_128423_(String key) { return tags.get(key); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.m_7060_() == type || type == 99 && tag instanceof NumericTag);
    }

    public void m_128473_(String key) { tags.remove(key); }

    public Set<String> m_128431_() { return tags.keySet(); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public byte m_128445_(String key) { return (byte) m_128454_(key); }

    public int m_128451_(String key) { return (int) m_128454_(key); }

    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag t ? t.value : 0; }

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag t ? t.value : ""; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.data.length == 4; }

    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag t)) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag");
        if (t.data.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + t.data.length + ".");
        return new UUID((long) t.data[0] << 32 | t.data[1] & 0xFFFFFFFFL, (long) t.data[2] << 32 | t.data[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag t && tags.equals(t.tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}

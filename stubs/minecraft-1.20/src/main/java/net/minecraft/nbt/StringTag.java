// Stand-in for Minecraft 1.20.1: NBT string (type 8).
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String value;

    /**
     * Accepts null, unlike Minecraft, which rejects it.
     */
    StringTag(String value) { this.value = value; }

    @Override public byte m_7060_() { return 8; }

    @Override public StringTag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }
}

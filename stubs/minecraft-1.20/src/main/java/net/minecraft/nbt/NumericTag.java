// Stand-in for Minecraft 1.20.1: NBT byte (1), int (3) or long (4); one class carries all three.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id;
    final long value;

    NumericTag(int id, long value) { this.id = (byte) id; this.value = value; }

    @Override public byte m_7060_() { return id; }

    @Override public NumericTag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value == value; }

    @Override public int hashCode() { return Long.hashCode(value) * 31 + id; }
}

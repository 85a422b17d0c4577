// Stand-in for Minecraft 1.20.1: NBT int array (type 11); UUIDs are stored as four ints.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    final int[] data;

    IntArrayTag(int[] data) { this.data = data; }

    @Override public byte m_7060_() { return 11; }

    @Override public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }
}

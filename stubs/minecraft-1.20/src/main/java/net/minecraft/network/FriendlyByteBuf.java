// Stand-in for Minecraft 1.20.1: a growable big-endian packet buffer with the game's string encoding.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private ByteBuffer out = ByteBuffer.allocate(256);
    private int readerIndex;

    private ByteBuffer write(int bytes) {
        if (out.remaining() < bytes) out = ByteBuffer.allocate(Math.max(out.capacity() * 2, out.position() + bytes)).put(out.flip());
        return out;
    }

    private ByteBuffer read(int bytes) {
        if (readerIndex + bytes > out.position()) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + bytes + ") exceeds writerIndex(" + out.position() + ")");
        ByteBuffer view = ByteBuffer.wrap(out.array(), readerIndex, bytes);
        readerIndex += bytes;
        return view;
    }

    public FriendlyByteBuf writeInt(int value) { write(4).putInt(value); return this; }

    public int readInt() { return read(4).getInt(); }

    public FriendlyByteBuf writeFloat(float value) { write(4).putFloat(value); return this; }

    public float readFloat() { return read(4).getFloat(); }

    public FriendlyByteBuf writeDouble(double value) { write(8).putDouble(value); return this; }

    public double readDouble() { return read(8).getDouble(); }

    /** UTF-8 bytes after their count as a VarInt (7 bits per byte, high bit = more). */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Only the byte count is checked, with IllegalArgumentException; Minecraft also rejects
        // more than 32767 characters and throws EncoderException.
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + 32767 * 3 + ")");
        int length = bytes.length;
        for (; (length & -128) != 0; length >>>= 7) write(1).put((byte) (length & 127 | 128));
        write(1 + bytes.length).put((byte) length).put(bytes);
        return this;
    }

    /**
     * No length limit applies when reading, unlike Minecraft, which rejects strings over its
     * maximum with DecoderException.
     */
    public String m_130277_() {
        int length = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = read(1).get();
            length |= (b & 127) << shift;
            if ((b & 128) == 0) break;
            if (shift >= 28) throw new RuntimeException("VarInt too big");
        }
        ByteBuffer bytes = read(length);
        return new String(bytes.array(), bytes.position(), length, StandardCharsets.UTF_8);
    }
}

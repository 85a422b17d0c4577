// Stand-in for Minecraft 1.20.1: a styled character sequence fed to a sink.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean m_13731_(FormattedCharSink sink);
}

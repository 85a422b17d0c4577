// Stand-in for Minecraft 1.20.1: a render type (how vertices are drawn).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {}

    public static RenderType m_110504_() { return LINES; }
}

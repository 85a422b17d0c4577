// Stand-in for Minecraft 1.20.1 (blaze3d, Forge-patched): framebuffer with colour, depth, stencil.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class RenderTarget {
    private static int nextTexture = 1;
    public int f_83915_;
    public int f_83916_;
    private final boolean useDepth;
    private boolean stencil;
    private int frameBufferId = -1;
    private int colorTextureId = -1;
    private int depthBufferId = -1;

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    /**
     * Texture ids come from a counter and nothing is attached to the framebuffer, unlike
     * Minecraft, which creates GL textures and attaches them.
     */
    public void m_83941_(int width, int height, boolean clearError) {
        m_83930_();
        f_83915_ = width;
        f_83916_ = height;
        frameBufferId = GlStateManager.glGenFramebuffers();
        colorTextureId = nextTexture++;
        if (useDepth) depthBufferId = nextTexture++;
    }

    public void m_83930_() {
        if (frameBufferId > -1) GlStateManager._glDeleteFramebuffers(frameBufferId);
        frameBufferId = colorTextureId = depthBufferId = -1;
    }

    public void m_83945_(RenderTarget other) { GlStateManager._glBindFramebuffer(0x8D40, 0); }

    public void m_83947_(boolean setViewport) { GlStateManager._glBindFramebuffer(0x8D40, frameBufferId); }

    public int m_83975_() { return colorTextureId; }

    public int m_83980_() { return depthBufferId; }

    public boolean isStencilEnabled() { return stencil; }

    public void enableStencil() {
        if (stencil) return;
        stencil = true;
        m_83941_(f_83915_, f_83916_, false);
    }
}

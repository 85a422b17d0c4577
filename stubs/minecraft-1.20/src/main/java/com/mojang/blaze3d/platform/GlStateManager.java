// Stand-in for Minecraft 1.20.1 (blaze3d): framebuffer calls kept as GL object state (no GL context).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class GlStateManager {
    private static final Map<Integer, Map<Integer, Integer>> FRAMEBUFFERS = new HashMap<>();
    private static int nextId = 1;
    private static int bound;

    public static synchronized int glGenFramebuffers() {
        int id = nextId++;
        FRAMEBUFFERS.put(id, new HashMap<>());
        return id;
    }

    /**
     * The target is ignored and only the id is recorded, unlike Minecraft, which passes both to
     * OpenGL.
     */
    public static synchronized void _glBindFramebuffer(int target, int framebuffer) { bound = framebuffer; }

    public static synchronized void _glFramebufferTexture2D(int target, int attachment, int texTarget, int texture, int level) {
        Map<Integer, Integer> attachments = FRAMEBUFFERS.get(bound);
        if (attachments == null) throw new IllegalStateException("No framebuffer bound");
        attachments.put(attachment, texture);
    }

    /** GL_FRAMEBUFFER_COMPLETE (0x8CD5) once a colour attachment holds a texture, else INCOMPLETE_MISSING_ATTACHMENT (0x8CD7). */
    public static synchronized int glCheckFramebufferStatus(int target) {
        Map<Integer, Integer> attachments = bound == 0 ? Map.of(0x8CE0, 1) : FRAMEBUFFERS.getOrDefault(bound, Map.of());
        return attachments.getOrDefault(0x8CE0, 0) > 0 ? 0x8CD5 : 0x8CD7;
    }

    public static synchronized void _glDeleteFramebuffers(int framebuffer) {
        FRAMEBUFFERS.remove(framebuffer);
        if (bound == framebuffer) bound = 0;
    }
}

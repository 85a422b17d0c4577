// Stand-in for Minecraft 1.20.1 (blaze3d): stack of pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    /**
     * Entries hold no normal matrix, unlike Minecraft's.
     */
    public PoseStack() { poses.add(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}); }

    public void m_85836_() { poses.addLast(poses.getLast().clone()); }

    public void m_85849_() { poses.removeLast(); }
}

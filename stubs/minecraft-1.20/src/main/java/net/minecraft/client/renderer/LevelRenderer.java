// Stand-in for Minecraft 1.20.1: world rendering helpers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class LevelRenderer {
    /** Emits the box's 12 edges as 24 line vertices in the given colour (the pose's transform is left out). */
    public static void m_109608_(PoseStack pose, VertexConsumer lines, double minX, double minY, double minZ,
                                 double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        double[][] corners = new double[8][];
        for (int i = 0; i < 8; i++) corners[i] = new double[] {(i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ};
        for (int a = 0; a < 8; a++)
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((a & bit) != 0) continue;
                // No normals here; the game gives each line vertex one.
                for (double[] corner : new double[][] {corners[a], corners[a | bit]})
                    lines.m_5483_(corner[0], corner[1], corner[2]).m_85950_(red, green, blue, alpha).m_5752_();
            }
    }
}

package vellenix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import vellenix.content.NodeJarData;

public final class NodeJarRenderer {
    private NodeJarRenderer() {}

    /**
     * Draws the jarred node as one box per aspect in the aspect's colour, centred in the block;
     * the largest amount gets the largest box (half-size 0.25), an empty node draws nothing.
     */
    public static void itemNode(NodeJarData data, PoseStack pose, MultiBufferSource buffers) {
        var amounts = data.aspects().view();
        // orElse(1) only serves an empty node, for which the loop below does not run.
        int largest = amounts.values().stream().max(Integer::compare).orElse(1);
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        amounts.forEach((aspect, amount) -> {
            // Example: amount 5 with largest 10 gives half 0.15, a box from 0.35 to 0.65; small
            // amounts approach half 0.05.
            double half = 0.05 + 0.2 * amount / largest, low = 0.5 - half, high = 0.5 + half;
            int color = aspect.color();
            LevelRenderer.m_109608_(pose, lines, low, low, low, high, high, high,
                    (color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, 1F);
        });
    }
}

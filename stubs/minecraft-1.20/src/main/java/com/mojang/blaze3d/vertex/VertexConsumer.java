// Stand-in for Minecraft 1.20.1 (blaze3d): receives vertices (position, colour, end).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    void m_5752_();
}

// Stand-in for Minecraft 1.4: Tessellator; keeps each face drawn, with the colour and light it had, instead of drawing it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Tessellator {
    public static final Tessellator instance = new Tessellator();
    public final List<Quad> quads = new ArrayList<>();
    private boolean isDrawing;
    private int color = 0xFFFFFF, brightness;

    /** A face: side 0..5 (bottom, top, north, south, west, east), where it was drawn, texture index, colour, light, height. */
    public record Quad(int side, double x, double y, double z, int texture, int color, int brightness, double minY, double maxY) {
    }

    public void startDrawingQuads() {
        if (isDrawing) {
            throw new IllegalStateException("Already tesselating!");
        }
        isDrawing = true;
    }

    /**
     * Recorded quads stay; Minecraft's draw empties its buffer.
     */
    public void draw() {
        if (!isDrawing) {
            throw new IllegalStateException("Not tesselating!");
        }
        isDrawing = false;
    }

    public void setColorOpaque_I(int c) {
        color = c & 0xFFFFFF;
    }

    public void setBrightness(int b) {
        brightness = b;
    }

    void add(int side, double x, double y, double z, int tex, double minY, double maxY) {
        if (!isDrawing) {
            throw new IllegalStateException("Not tesselating!");
        }
        quads.add(new Quad(side, x, y, z, tex, color, brightness, minY, maxY));
    }
}

// Stand-in for LWJGL 2 GL11: keeps each call as text instead of calling GL (no graphics context here).
package org.lwjgl.opengl;

import java.util.ArrayList;
import java.util.List;

public class GL11 {
    public static final int GL_NORMALIZE = 0x0BA1;
    public static final List<String> calls = new ArrayList<>();

    public static void glRotatef(float angle, float x, float y, float z) {
        calls.add("glRotatef " + angle + " " + x + " " + y + " " + z);
    }

    public static void glTranslatef(float x, float y, float z) {
        calls.add("glTranslatef " + x + " " + y + " " + z);
    }

    public static void glEnable(int cap) {
        calls.add("glEnable " + cap);
    }

    public static void glColor3f(float r, float g, float b) {
        calls.add("glColor3f " + r + " " + g + " " + b);
    }
}

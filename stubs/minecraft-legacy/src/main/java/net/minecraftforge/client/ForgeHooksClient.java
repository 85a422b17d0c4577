// Stand-in for old Forge: ForgeHooksClient; keeps the stack of texture files bound for block rendering instead of binding them.
package net.minecraftforge.client;

import java.util.ArrayDeque;
import java.util.Deque;

public class ForgeHooksClient {
    public static final Deque<String> boundTextures = new ArrayDeque<>();

    public static void bindTexture(String texture, int subID) {
        boundTextures.push(texture);
    }

    public static void unbindTexture() {
        boundTextures.pop();
    }
}

// Stand-in for Minecraft 1.20.1: the client singleton with its main render target.
package net.minecraft.client;

import java.util.Locale;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * The main target is a fixed 854×480 texture target, unlike Minecraft's, which follows the
     * window size.
     */
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;

    public static Minecraft m_91087_() { return INSTANCE; }

    public RenderTarget m_91385_() { return mainRenderTarget; }
}

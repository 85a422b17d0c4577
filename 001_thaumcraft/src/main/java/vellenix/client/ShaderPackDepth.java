/*
 * Supplies a depth buffer for drawing effects over the scene. It uses either the shader pack's
 * opaque depth texture, reached by reflection into the shader mod's pipeline, or a copy of the
 * main target's depth taken each frame. Both paths attach the chosen depth texture, together with
 * the main target's colour texture, to one shared framebuffer and leave that framebuffer bound
 * when it is complete. startFrame clears the per-frame capture flag, captureVanilla must run
 * before bindVanilla can succeed, and close releases the GL objects. On a failure the code
 * switches back to the main target and logs a single warning.
 */
package vellenix.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

final class ShaderPackDepth {
    /**
     * Resolved once when the class loads; null when the shader mod is absent or its classes do not
     * match.
     */
    private static final Access ACCESS = access();
    /**
     * framebuffer is 0 until it is first needed and again after close; warned limits the log to
     * one warning.
     */
    private static int framebuffer; private static boolean warned;
    private static RenderTarget vanillaDepth; private static boolean vanillaCaptured;
    private record Access(Method manager, Method pipeline, Class<?> pipelineType, Field targets, Method opaqueDepth, Method textureId) {}

    private ShaderPackDepth() {}

    static boolean bind() {
        if (ACCESS == null) return false;
        try {
            // The manager comes from a static method, so it is invoked with a null receiver; a
            // null pipeline fails the isInstance check below.
            Object pipeline = ACCESS.pipeline().invoke(ACCESS.manager().invoke(null));
            if (!ACCESS.pipelineType().isInstance(pipeline)) return false;
            Object depth = ACCESS.opaqueDepth().invoke(ACCESS.targets().get(pipeline));
            int texture = (Integer) ACCESS.textureId().invoke(depth);
            // A non-positive id means there is no usable depth texture yet.
            if (texture <= 0) return false;
            return bindTexture(texture);
        } catch (ReflectiveOperationException | RuntimeException failure) {
            Minecraft.m_91087_().m_91385_().m_83947_(false);
            warn(failure);
            return false;
        }
    }

    /**
     * Clearing the flag each frame keeps bindVanilla from using a depth copy taken in an earlier
     * frame.
     */
    static void startFrame() {
        vanillaCaptured = false;
    }

    static void captureVanilla() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // A copy whose stencil setting differs from the main target is destroyed so the rebuild
        // below matches it.
        if (vanillaDepth != null && vanillaDepth.isStencilEnabled() != main.isStencilEnabled()) {
            vanillaDepth.m_83930_();
            vanillaDepth = null;
        }
        if (vanillaDepth == null) {
            vanillaDepth = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            if (main.isStencilEnabled()) vanillaDepth.enableStencil();
        } else if (vanillaDepth.f_83915_ != main.f_83915_ || vanillaDepth.f_83916_ != main.f_83916_) {
            vanillaDepth.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        }
        // After the depth copy, the main target is bound again so drawing continues into it.
        vanillaDepth.m_83945_(main);
        main.m_83947_(false);
        vanillaCaptured = true;
    }

    static boolean bindVanilla() {
        return vanillaCaptured && bindTexture(vanillaDepth.m_83980_());
    }

    private static boolean bindTexture(int texture) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        try {
            // One framebuffer is generated lazily and reused for every bind.
            if (framebuffer == 0) { framebuffer = GlStateManager.glGenFramebuffers(); }
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
            // Drawing goes into the main target's colour texture while depth tests use the
            // supplied texture.
            GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, main.m_83975_(), 0);
            GlStateManager._glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, texture, 0);
            // Success returns with this framebuffer still bound for the caller to draw into.
            if (GlStateManager.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) == GL30.GL_FRAMEBUFFER_COMPLETE) return true;
            main.m_83947_(false); warn(null);
        } catch (RuntimeException failure) { main.m_83947_(false); warn(failure); }
        return false;
    }

    static void close() {
        if (framebuffer != 0) GlStateManager._glDeleteFramebuffers(framebuffer);
        framebuffer = 0;
        if (vanillaDepth != null) vanillaDepth.m_83930_();
        vanillaDepth = null;
        vanillaCaptured = false;
    }

    private static Access access() {
        try {
            // A missing class means the mod is not installed and is silent; any other reflective
            // failure counts as a mismatch and is warned about.
            Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
            Method manager = iris.getMethod("getPipelineManager");
            Method pipeline = manager.getReturnType().getMethod("getPipelineNullable");
            Class<?> type = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline");
            // renderTargets is not public, so it is made accessible.
            Field targets = type.getDeclaredField("renderTargets"); targets.setAccessible(true);
            Method opaqueDepth = targets.getType().getMethod("getDepthTextureNoTranslucents");
            Method texture = opaqueDepth.getReturnType().getMethod("getTextureId");
            return new Access(manager, pipeline, type, targets, opaqueDepth, texture);
        } catch (ClassNotFoundException absent) { return null; }
        catch (ReflectiveOperationException | RuntimeException incompatible) { warn(incompatible); return null; }
    }

    private static void warn(Throwable failure) {
        // failure may be null when the framebuffer was incomplete rather than throwing.
        if (warned) return; warned = true;
        LogUtils.getLogger().warn("Shader pack opaque depth is unavailable; using the scene depth for magic effects", failure);
    }
}

/*
 * Chooses how block entities are drawn. Override and layer renderers are registered per block
 * entity class with an extra predicate. At draw time, the first accepting override replaces the
 * caller's base renderer, or the base renderer runs if none accepts. Every accepting layer is then
 * drawn after that. Each extension draw runs inside its own saved pose state.
 */
package thaumcraft.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

import vellenix.client.NodeJarRenderer;
import vellenix.content.NodeJarData;

import thaumcraft.api.util.ExtensionRegistry;

public final class DeviceRendering {
   private static final ExtensionRegistry<Renderer> OVERRIDES = new ExtensionRegistry<>();
   private static final ExtensionRegistry<Renderer> LAYERS = new ExtensionRegistry<>();

   private DeviceRendering() {
   }

   public static <E extends BlockEntity> void registerOverride(String owner, int priority, Class<E> type, Predicate<E> accepts, Consumer<Context<E>> renderer) {
      // Wraps the typed predicate and consumer so they can be stored untyped. The isInstance check
      // runs before the cast, so a block entity of another class is rejected rather than cast.
      OVERRIDES.register(owner, priority, new Renderer((entity) -> type.isInstance(entity) && accepts.test(type.cast(entity)), (context) -> renderer.accept(context.cast(type))));
   }

   /**
    * Takes the same arguments as registerOverride, but the renderer is added on top instead of
    * replacing the base renderer.
    */
   public static <E extends BlockEntity> void registerLayer(String owner, int priority, Class<E> type, Predicate<E> accepts, Consumer<Context<E>> renderer) {
      LAYERS.register(owner, priority, new Renderer((entity) -> type.isInstance(entity) && accepts.test(type.cast(entity)), (context) -> renderer.accept(context.cast(type))));
   }

   // The first matching override replaces the base renderer; every matching layer is drawn on top
   public static void render(Context<?> context, Runnable baseRenderer) {
      boolean overridden = false;

      for(ExtensionRegistry.Entry<Renderer> entry : OVERRIDES.entries()) {
         if (entry.value().accepts().test(context.entity())) {
            draw(entry.value(), context);
            overridden = true;
            break;
         }
      }

      if (!overridden) {
         baseRenderer.run();
      }

      // Layers are tested and drawn after the override or base renderer, so they draw over it.
      for(ExtensionRegistry.Entry<Renderer> entry : LAYERS.entries()) {
         if (entry.value().accepts().test(context.entity())) {
            draw(entry.value(), context);
         }
      }

   }

   public static void nodeItem(NodeJarData data, PoseStack pose, MultiBufferSource buffers) {
      NodeJarRenderer.itemNode(data, pose, buffers);
   }

   private static void draw(Renderer renderer, Context<?> context) {
      // Saves the pose stack before the draw and restores it in finally, so a renderer that moves
      // the pose or throws leaves the caller's pose unchanged.
      context.pose().m_85836_();

      try {
         renderer.draw().accept(context);
      } finally {
         context.pose().m_85849_();
      }

   }

   public static record Context<E extends BlockEntity>(E entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
      /**
       * Rebuilds the context with the entity cast to the given type. A mismatched type throws
       * ClassCastException.
       */
      public <T extends BlockEntity> Context<T> cast(Class<T> type) {
         return new Context<>(type.cast(this.entity), this.partial, this.pose, this.buffers, this.light, this.overlay);
      }
   }

   private static record Renderer(Predicate<BlockEntity> accepts, Consumer<Context<?>> draw) {
   }
}

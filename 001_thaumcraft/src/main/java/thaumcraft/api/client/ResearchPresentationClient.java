/*
 * Lets extensions change how research entries look on the client. Icon providers run in registry
 * order, and each gets the previous icon. Text tokens registered for a key adjust a string in
 * turn, starting from the caller's fallback.
 */
package thaumcraft.api.client;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import vellenix.research.ResearchDefinition;

import thaumcraft.api.util.ExtensionRegistry;

public final class ResearchPresentationClient {
   private static final ExtensionRegistry<IconProvider> ICONS = new ExtensionRegistry<>();
   private static final ExtensionRegistry<Text> TEXT = new ExtensionRegistry<>();

   private ResearchPresentationClient() {
   }

   public static void registerIcon(String owner, int priority, IconProvider provider) {
      ICONS.register(owner, priority, provider);
   }

   public static void registerTextToken(String owner, int priority, String key, TextToken token) {
      TEXT.register(owner, priority, new Text(key, token));
   }

   /**
    * Starts from the fallback stack with no overlays, and each provider returns the icon to pass
    * on. With no providers, the fallback is returned unchanged. A null result throws.
    */
   public static Icon icon(IconContext context, ResearchDefinition.Stack fallback) {
      Icon current = new Icon(fallback, List.of());

      for(ExtensionRegistry.Entry<IconProvider> entry : ICONS.entries()) {
         current = Objects.requireNonNull(entry.value().select(context, current));
      }

      return current;
   }

   /**
    * Only tokens whose key equals the requested key apply, each patching the previous value for
    * the locale. For example, two matching tokens give patch2(locale, patch1(locale, fallback)).
    */
   public static String text(String locale, String key, String fallback) {
      String value = fallback;

      for(ExtensionRegistry.Entry<Text> entry : TEXT.entries()) {
         if (entry.value().key().equals(key)) {
            value = Objects.requireNonNull(entry.value().token().patch(locale, value));
         }
      }

      return value;
   }

   @FunctionalInterface
   public interface IconProvider {
      Icon select(IconContext context, Icon current);
   }

   public static record Icon(ResearchDefinition.Stack stack, List<ResourceLocation> overlays) {
      public Icon {
         // List.copyOf makes the overlays unmodifiable and throws if the list or any element is
         // null.
         overlays = List.copyOf(overlays);
      }
   }

   public static record IconContext(String research, long milliseconds, boolean locked) {
   }

   @FunctionalInterface
   public interface TextToken {
      String patch(String locale, String value);
   }

   private static record Text(String key, TextToken token) {
   }
}

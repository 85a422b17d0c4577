/*
 * Client-side shortcuts that run the AspectViews visibility, appearance and projection functions
 * against the reader from ClientKnowledge. The reader is fetched fresh on every call rather than
 * cached.
 */
package thaumcraft.api.client;

import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.client.ClientKnowledge;

import thaumcraft.api.aspects.AspectViews;

public final class ClientAspectViews {
   private ClientAspectViews() {
   }

   public static AspectViews.Reader reader() {
      return ClientKnowledge.presentationReader();
   }

   public static boolean visible(String aspect) {
      return AspectViews.visible(reader(), aspect);
   }

   public static AspectViews.Appearance view(Aspect aspect) {
      return AspectViews.appearance(reader(), aspect);
   }

   public static ResourceLocation texture(String aspect) {
      // Looks up the aspect by tag in the catalog, then returns the texture from its appearance.
      return view(TCAspects.catalog().require(aspect)).texture();
   }

   public static AspectAmounts project(AspectAmounts amounts, AspectViews.Purpose purpose) {
      return AspectViews.project(reader(), amounts, purpose);
   }

   public static List<Aspect> primals() {
      // Keeps the catalog's primals in their listed order, dropping any the current reader reports
      // as not visible.
      return TCAspects.catalog().primals().stream().filter((a) -> visible(a.tag())).toList();
   }

   public static Component unknownContents(Collection<String> hidden) {
      return AspectViews.unknownContents(reader(), hidden);
   }
}

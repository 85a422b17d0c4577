/*
 * Finds which registered provider's target lies nearest the viewer along a look ray from eye to
 * end. Each provider returns a Target or null, and the closest hit is kept.
 */
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import vellenix.content.RevealedAspectContainer;

public class RevealingTargets {
   /**
    * Insertion order sets the order providers are asked in, and registering an id again replaces
    * its provider.
    */
   private static final Map<ResourceLocation, Provider> PROVIDERS = new LinkedHashMap<>();

   public static void register(ResourceLocation id, Provider provider) {
      PROVIDERS.put(id, provider);
   }

   /**
    * Starts with the distance to end as the limit. A hit must be strictly closer to be kept, so a
    * hit at end itself is rejected, and on a tie the earlier provider wins. Returns null when no
    * provider reports a closer hit.
    */
   public static Target find(Player player, Vec3 eye, Vec3 end, float partial) {
      Target best = null;
      double distance = eye.m_82557_(end);

      for(Provider provider : PROVIDERS.values()) {
         Target candidate = provider.find(player, eye, end, partial);
         if (candidate != null && eye.m_82557_(candidate.hit()) < distance) {
            best = candidate;
            distance = eye.m_82557_(candidate.hit());
         }
      }

      return best;
   }

   @FunctionalInterface
   public interface Provider {
      Target find(Player player, Vec3 eye, Vec3 end, float partial);
   }

   public static record Target(Vec3 hit, BlockPos local, Direction face, boolean above, RevealedAspectContainer container, UnaryOperator<Vec3> toWorld) {
   }
}

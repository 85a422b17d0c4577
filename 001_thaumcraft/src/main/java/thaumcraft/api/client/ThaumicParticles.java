/*
 * Spawns crucible bubble particles on the client by passing a validated BubbleSpec to
 * CrucibleEffects.
 */
package thaumcraft.api.client;

import net.minecraft.client.multiplayer.ClientLevel;

import vellenix.client.CrucibleEffects;

public final class ThaumicParticles {
   private ThaumicParticles() {
   }

   public static void bubble(ClientLevel level, BubbleSpec spec) {
      CrucibleEffects.spawnBubble(level, spec);
   }

   public static record BubbleSpec(double x, double y, double z, int age, int color, int froth, double speed, float alpha) {
      public BubbleSpec(double x, double y, double z, int age, int color, int froth, double speed, float alpha) {
         // The position, speed and alpha must be finite, otherwise construction throws. age, color
         // and froth are integers and are stored unchecked.
         if (Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z) && Double.isFinite(speed) && Float.isFinite(alpha)) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.age = age;
            this.color = color;
            this.froth = froth;
            this.speed = speed;
            this.alpha = alpha;
         } else {
            throw new IllegalArgumentException("Non-finite bubble parameter");
         }
      }
   }
}

/*
 * Holds two static extension chains for item aspects. Stack providers answer a Query in the order
 * the registry lists them, and the first Resolution marked handled wins. Rule transforms rewrite a
 * JSON rules object one after another. A per-thread set of active provider ids lets a provider
 * call resolve again without being asked about its own query a second time.
 */
package thaumcraft.api.aspects;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.world.item.ItemStack;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.item.ItemAspectAccess;

import thaumcraft.api.util.ExtensionRegistry;

public final class ItemAspectProviders {
   /**
    * Providers that resolve item aspects, each keyed by the id the registry assigns to its entry.
    */
   private static final ExtensionRegistry<Provider> STACKS = new ExtensionRegistry<>();
   /**
    * Each transform receives the previous transform's output.
    */
   private static final ExtensionRegistry<UnaryOperator<JsonObject>> RULES = new ExtensionRegistry<>();
   // Provider ids currently resolving on this thread, to stop a provider re-entering itself
   private static final ThreadLocal<Set<String>> ACTIVE = ThreadLocal.withInitial(HashSet::new);

   private ItemAspectProviders() {
   }

   public static void register(String owner, int priority, Provider provider) {
      STACKS.register(owner, priority, provider);
   }

   public static void registerRuleTransform(String owner, int priority, UnaryOperator<JsonObject> transform) {
      RULES.register(owner, priority, transform);
   }

   /**
    * Each transform is given its own deep copy, and its result is copied again. A transform that
    * keeps or changes the object it was given cannot affect the base or later steps. A null result
    * throws.
    */
   public static JsonObject prepareRules(JsonObject base) {
      JsonObject current = base.deepCopy();

      for(ExtensionRegistry.Entry<UnaryOperator<JsonObject>> entry : RULES.entries()) {
         current = Objects.requireNonNull(entry.value().apply(current.deepCopy())).deepCopy();
      }

      return current;
   }

   public static Resolution resolve(Query query) {
      Set<String> active = ACTIVE.get();

      try {
         for(ExtensionRegistry.Entry<Provider> entry : STACKS.entries()) {
            // A provider already on this thread's active set is skipped. This stops a nested
            // resolve from recursing into the same provider.
            if (active.add(entry.id())) {
               Resolution result;
               try {
                  result = Objects.requireNonNull(entry.value().resolve(query));
               } finally {
                  // The id is released even when the provider throws, so a failure cannot block
                  // that provider for the rest of the thread.
                  active.remove(entry.id());
               }

               if (result.handled()) {
                  return result;
               }
            }
         }

         return Resolution.pass();
      } finally {
         // Only the outermost call sees an empty set, and it drops the thread-local rather than
         // leaving an empty set behind.
         if (active.isEmpty()) {
            ACTIVE.remove();
         }

      }
   }

   @FunctionalInterface
   public interface Provider {
      Resolution resolve(Query query);
   }

   /**
    * The stack is copied when the query is built and again on each read, so providers cannot
    * change the caller's stack or one another's view of it.
    */
   public static record Query(ItemStack stack, ItemAspectAccess access, boolean scanning) {
      public Query {
         stack = stack.m_41777_();
         Objects.requireNonNull(access);
      }

      public ItemStack stack() {
         return this.stack.m_41777_();
      }
   }

   /**
    * Aspect amounts are copied in and out, in the same way as Query's stack.
    */
   public static record Resolution(boolean handled, Optional<AspectAmounts> aspects) {
      public Resolution {
         aspects = aspects.map(AspectAmounts::copy);
      }

      public Optional<AspectAmounts> aspects() {
         return this.aspects.map(AspectAmounts::copy);
      }

      public static Resolution pass() {
         return new Resolution(false, Optional.empty());
      }

      public static Resolution handled(Optional<AspectAmounts> aspects) {
         return new Resolution(true, aspects);
      }
   }
}

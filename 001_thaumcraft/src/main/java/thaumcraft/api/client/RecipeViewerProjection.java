/*
 * Combines every registered recipe-viewer policy into one filter. An aspect or item is shown only
 * if all policies accept it. Recipes pass through each policy in turn, and any policy may rewrite
 * or drop them. revision joins every policy's revision string, so a change in any of them changes
 * the result.
 */
package thaumcraft.api.client;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.world.item.ItemStack;

import vellenix.research.BrowserRecipe;

import thaumcraft.api.util.ExtensionRegistry;

public final class RecipeViewerProjection {
   private static final ExtensionRegistry<Policy> POLICIES = new ExtensionRegistry<>();

   private RecipeViewerProjection() {
   }

   public static void register(String id, int priority, Supplier<String> revision, Predicate<String> aspect, Predicate<ItemStack> item, Function<BrowserRecipe, Optional<BrowserRecipe>> recipe) {
      POLICIES.register(id, priority, new Policy(revision, aspect, item, recipe));
   }

   public static String revision() {
      // Builds a string such as "a=3;b=7" from each policy id and its current revision, in
      // registry order.
      return POLICIES.entries().stream().map((entry) -> entry.id() + "=" + entry.value().revision.get()).collect(Collectors.joining(";"));
   }

   public static boolean aspect(String tag) {
      // allMatch returns true when no policies are registered, so everything is shown by default.
      return POLICIES.entries().stream().allMatch((entry) -> entry.value().aspect.test(tag));
   }

   public static boolean item(ItemStack stack) {
      // Each policy is tested on its own copy, so a predicate that changes the stack cannot affect
      // the caller or later policies.
      return POLICIES.entries().stream().allMatch((entry) -> entry.value().item.test(stack.m_41777_()));
   }

   /**
    * Feeds each policy's output into the next. Once a policy returns empty, the loop stops and
    * empty is returned. A null result from a policy throws.
    */
   public static Optional<BrowserRecipe> recipe(BrowserRecipe recipe) {
      Optional<BrowserRecipe> current = Optional.of(recipe);

      for(ExtensionRegistry.Entry<Policy> entry : POLICIES.entries()) {
         if (current.isEmpty()) {
            break;
         }

         current = Objects.requireNonNull(entry.value().recipe.apply(current.get()));
      }

      return current;
   }

   private static record Policy(Supplier<String> revision, Predicate<String> aspect, Predicate<ItemStack> item, Function<BrowserRecipe, Optional<BrowserRecipe>> recipe) {
   }
}

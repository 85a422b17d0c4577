/*
 * Forwards research-book tutorial queries to one registered Handler. Every entry point returns
 * empty or false while no handler is set. An item is treated as a book only if it is non-empty and
 * the handler says it has a tutorial for it.
 */
package thaumcraft.api.client;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.research.ResearchPage;

public final class ResearchBookTutorials {
   /**
    * A single static slot that holds one handler, so a later register replaces the earlier one.
    */
   private static Handler handler;

   private ResearchBookTutorials() {
   }

   public static void register(Handler provider) {
      handler = Objects.requireNonNull(provider);
   }

   public static boolean has(ItemStack stack) {
      return !stack.m_41619_() && handler != null && handler.has(stack);
   }

   public static Optional<ItemStack> structure(String research, ResearchPage page, long now) {
      // Re-checks the handler's result with has, so an empty or unrecognised stack is reported as
      // absent.
      return handler == null ? Optional.empty() : handler.structure(research, page, now).filter(ResearchBookTutorials::has);
   }

   public static boolean open(ItemStack book, Screen returnTo) {
      // has has already confirmed the handler is set. The handler is given a copy of the book
      // stack.
      return has(book) && handler.open(book.m_41777_(), returnTo);
   }

   public static Optional<ResourceLocation> structureId(String research, ResearchPage page, long now) {
      return handler == null ? Optional.empty() : handler.structureId(research, page, now);
   }

   public static boolean open(ResourceLocation book, Screen returnTo) {
      return handler != null && handler.open(book, returnTo);
   }

   public interface Handler {
      boolean has(ItemStack stack);

      Optional<ItemStack> structure(String research, ResearchPage page, long now);

      boolean open(ItemStack stack, Screen returnTo);

      /**
       * Keeps only a stack that has accepts, and maps it to its item's registry id.
       */
      default Optional<ResourceLocation> structureId(String research, ResearchPage page, long now) {
         return this.structure(research, page, now).filter(this::has).map((stack) -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
      }

      default boolean open(ResourceLocation id, Screen returnTo) {
         Item item = ForgeRegistries.ITEMS.getValue(id);
         // An id with no registered item returns false.
         if (item == null) {
            return false;
         } else {
            ItemStack stack = new ItemStack(item);
            // Builds a one-item stack for the id and opens it only if it is non-empty and the
            // handler recognises it.
            return !stack.m_41619_() && this.has(stack) && this.open(stack, returnTo);
         }
      }
   }
}

/*
 * Looks up a slot view of the focus storage carried by an item stack. Registered providers are
 * asked in ascending id order, since the TreeMap sorts ids, and the first non-null view wins. A
 * FocusPouchItem with no provider gets a built-in view that reloads and resaves the pouch contents
 * on every call. Storage supplies default insertion checks plus hooks for checkpoints and a
 * preferred return slot.
 */
package thaumcraft.api.wands;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import vellenix.content.FocusPouchItem;
import vellenix.content.WandFocusItem;

public class FocusStorageRegistry {
	public interface Storage {
		int slots();

		ItemStack get(int slot);

		void set(int slot, ItemStack stack);

		/** Negative means caller order; the returned slot must still accept the focus. */
		default int preferredReturnSlot(ItemStack focus) {
			return -1;
		}

		default CompoundTag checkpoint() {
			return new CompoundTag();
		}

		default void restoreCheckpoint(CompoundTag checkpoint) {
		}

		default boolean insert(int slot, ItemStack focus, boolean simulate) {
			// Insertion needs an in-range slot whose current stack reports m_41619_, and accepts
			// must pass for an m_41777_ of the focus; the simulate path stops after these checks.
			if (slot < 0 || slot >= slots() || !get(slot).m_41619_() || !accepts(slot, focus.m_41777_()))
				return false;
			if (!simulate) {
				set(slot, focus.m_41777_());
				// A real insertion is read back and throws if the stored stack fails m_41728_
				// against the focus, rather than losing it silently.
				if (!ItemStack.m_41728_(get(slot), focus))
					throw new IllegalStateException("Focus storage rejected committed insertion");
			}
			return true;
		}

		default boolean accepts(int slot, ItemStack focus) {
			return focus.m_41619_() || focus.m_41613_() == 1 && focus.m_41720_() instanceof WandFocusItem;
		}
	}

	private static final Map<ResourceLocation, Function<ItemStack, Storage>> PROVIDERS = new TreeMap<>();

	private FocusStorageRegistry() {
	}

	public static synchronized void register(ResourceLocation id, Function<ItemStack, Storage> provider) {
		if (PROVIDERS.putIfAbsent(id, Objects.requireNonNull(provider)) != null)
			throw new IllegalArgumentException("Duplicate focus storage " + id);
	}

	public static synchronized Optional<Storage> find(ItemStack container) {
		if (container.m_41619_())
			return Optional.empty();
		for (var provider : PROVIDERS.values()) {
			var storage = provider.apply(container);
			if (storage != null) {
				// A provider reporting a size outside 0..4096 aborts the lookup instead of
				// yielding to later providers.
				if (storage.slots() < 0 || storage.slots() > 4096)
					throw new IllegalArgumentException("Focus storage size outside 0..4096");
				return Optional.of(storage);
			}
		}
		if (!(container.m_41720_() instanceof FocusPouchItem))
			return Optional.empty();
		return Optional.of(new Storage() {
			@Override
			public int slots() {
				return FocusPouchItem.contents(container).size();
			}

			@Override
			public ItemStack get(int index) {
				return FocusPouchItem.contents(container).get(index).m_41777_();
			}

			@Override
			public void set(int index, ItemStack stack) {
				NonNullList<ItemStack> items = FocusPouchItem.contents(container);
				items.set(index, stack.m_41777_());
				FocusPouchItem.save(container, items);
			}
		});
	}
}

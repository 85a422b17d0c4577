/*
 * Snapshots a player inventory and a list of focus storages when built. On close it rewrites every
 * slot that fails m_41728_ against the snapshot, unless commit was called first, so it suits
 * try-with-resources with commit as the last step. returnFocus places a focus into the first
 * storage slot that takes it.
 */
package thaumcraft.api.wands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class FocusStorageTransactions implements AutoCloseable {
	private final Inventory inventory;
	private final List<ItemStack> items;
	private final List<Checkpoint> storages;
	private boolean committed;

	private record Checkpoint(FocusStorageRegistry.Storage storage, List<ItemStack> slots, CompoundTag auxiliary) {
	}

	public FocusStorageTransactions(Inventory inventory, List<FocusStorageRegistry.Storage> storages) {
		this.inventory = inventory;
		items = new ArrayList<>();
		for (int i = 0; i < inventory.m_6643_(); i++)
			items.add(inventory.m_8020_(i).m_41777_());
		var checkpoints = new ArrayList<Checkpoint>();
		for (var storage : storages) {
			var slots = new ArrayList<ItemStack>();
			for (int i = 0; i < storage.slots(); i++)
				slots.add(storage.get(i).m_41777_());
			// Slot count is fixed at construction, so close restores only these slots, plus the
			// storage's own checkpoint tag.
			checkpoints.add(new Checkpoint(storage, List.copyOf(slots), storage.checkpoint().m_6426_()));
		}
		this.storages = List.copyOf(checkpoints);
	}

	public static boolean returnFocus(List<FocusStorageRegistry.Storage> storages, ItemStack focus) {
		if (focus.m_41619_())
			return true;
		for (var storage : storages) {
			// Preferred slots in every storage are tried before any scan from slot 0, and each
			// real insert follows a successful simulation.
			int preferred = storage.preferredReturnSlot(focus.m_41777_());
			if (preferred >= 0 && storage.insert(preferred, focus, true))
				return storage.insert(preferred, focus, false);
		}
		for (var storage : storages)
			for (int i = 0; i < storage.slots(); i++)
				if (storage.insert(i, focus, true))
					return storage.insert(i, focus, false);
		return false;
	}

	public void commit() {
		committed = true;
	}

	@Override
	public void close() {
		if (committed)
			return;
		RuntimeException failure = null;
		// A storage that throws during rollback does not stop the others or the inventory restore;
		// the first error is rethrown last with later ones suppressed.
		for (var checkpoint : storages) {
			try {
				for (int i = 0; i < checkpoint.slots().size(); i++)
					if (!ItemStack.m_41728_(checkpoint.storage().get(i), checkpoint.slots().get(i)))
						checkpoint.storage().set(i, checkpoint.slots().get(i).m_41777_());
				checkpoint.storage().restoreCheckpoint(checkpoint.auxiliary().m_6426_());
			} catch (RuntimeException error) {
				if (failure == null)
					failure = error;
				else
					failure.addSuppressed(error);
			}
		}
		for (int i = 0; i < items.size(); i++)
			if (!ItemStack.m_41728_(inventory.m_8020_(i), items.get(i)))
				inventory.m_6836_(i, items.get(i).m_41777_());
		inventory.m_6596_();
		if (failure != null)
			throw failure;
	}
}

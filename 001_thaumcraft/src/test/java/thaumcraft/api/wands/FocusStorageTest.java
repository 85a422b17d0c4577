/*
 * Tests focus storage. Providers found by id, and the pouch view writing into its own stack. A
 * transaction that rolls the inventory and storages back unless committed. Returning a focus,
 * which prefers preferred slots. Box is an array-backed storage used to stand in for providers.
 */
package thaumcraft.api.wands;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.wands.Fixture.*;
import static thaumcraft.api.wands.FocusStorageRegistry.find;
import static thaumcraft.api.wands.FocusStorageTransactions.returnFocus;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

class FocusStorageTest {
    /**
     * Array-backed storage whose preferred return slot is fixed at construction, with -1 for none.
     */
    static class Box implements FocusStorageRegistry.Storage {
        final ItemStack[] items;
        final int preferred;

        /**
         * Starts with every slot holding the shared empty stack.
         */
        Box(int size, int preferred) { items = Collections.nCopies(size, EMPTY).toArray(ItemStack[]::new); this.preferred = preferred; }

        public int slots() { return items.length; }
        public ItemStack get(int i) { return items[i]; }
        public void set(int i, ItemStack s) { items[i] = s; }
        public int preferredReturnSlot(ItemStack f) { return preferred; }
    }

    /**
     * Answers only for core stacks, with size times the stack count as slot count.
     */
    static Box box(ItemStack s, int size) { return s.m_41720_() == CORE ? new Box(s.m_41613_() * size, -1) : null; }

    @Test
    void providersInIdOrderThenThePouch() {
        FocusStorageRegistry.register(new ResourceLocation("wt:z_box"), s -> box(s, 7));
        FocusStorageRegistry.register(new ResourceLocation("wt:a_box"), s -> box(s, 3));
        // Both providers accept a core, and a_box with 3 slots wins over z_box with 7 although it
        // was registered later, so providers are asked in id order.
        assertEquals(3, find(new ItemStack(CORE)).get().slots());
        // A stack of 1366 cores asks for 4098 slots and is refused.
        invalid(() -> find(new ItemStack(CORE, 1366)));
        var pouch = new ItemStack(POUCH);
        var view = find(pouch).get();
        // Inserting into slot 3 succeeds once and fails while the slot is taken.
        assertTrue(view.insert(3, focus(), false) && !view.insert(3, focus(), false));
        // A fresh view of the same pouch stack sees the focus, so the view writes through to the
        // stack.
        assertTrue(ItemStack.m_41728_(focus(), find(pouch).get().get(3)));
    }

    @Test
    void closeWithoutCommitRollsBack() {
        var inv = player().m_150109_();
        var pouch = find(new ItemStack(POUCH)).get();
        inv.m_6836_(0, focus());
        // Closing without commit restores both the pouch and the inventory to the checkpoint.
        try (var tx = new FocusStorageTransactions(inv, List.of(pouch))) {
            pouch.set(1, inv.m_8020_(0));
            inv.m_6836_(0, EMPTY);
        }
        assertTrue(pouch.get(1).m_41619_() && !inv.m_8020_(0).m_41619_());
        // With commit, the emptied slot 0 stays empty after close.
        try (var tx = new FocusStorageTransactions(inv, List.of(pouch))) {
            inv.m_6836_(0, EMPTY);
            tx.commit();
        }
        // A storage whose restore always throws, listed twice so close meets two failures.
        var broken = new Box(1, -1) { public void restoreCheckpoint(CompoundTag t) { throw new IllegalStateException(); } };
        var tx = new FocusStorageTransactions(inv, List.of(broken, broken));
        inv.m_6836_(5, focus());
        // close throws the first failure and attaches the second as suppressed.
        assertEquals(1, assertThrows(IllegalStateException.class, tx::close).getSuppressed().length);
        // The inventory is still restored: slot 0 stays empty as at the checkpoint, and slot 5,
        // filled after it, is cleared.
        assertTrue(inv.m_8020_(0).m_41619_() && inv.m_8020_(5).m_41619_());
    }

    @Test
    void returnFocusPrefersPreferredSlots() {
        var plain = new Box(2, -1);
        var preferring = new Box(4, 3);
        List<FocusStorageRegistry.Storage> both = List.of(plain, preferring);
        // plain comes first in the list, but preferring's slot 3 takes the focus first.
        assertTrue(returnFocus(both, focus()) && !preferring.get(3).m_41619_() && plain.get(0).m_41619_());
        // With slot 3 taken, the next focus goes to plain's first free slot rather than
        // preferring's free slots 0 to 2.
        assertTrue(returnFocus(both, focus()) && !plain.get(0).m_41619_());
    }
}

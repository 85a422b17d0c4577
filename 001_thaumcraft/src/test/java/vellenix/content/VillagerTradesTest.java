/*
 * Drives TCVillagers and LegacyVillagerTrades directly: assigning a villager role, unlocking one
 * trade family per update, telling families apart and refreshing sold-out offers. TRADES is the
 * bundled table shared by both tests, and the items its trades name are registered once before
 * either test runs.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** The mixins cannot be woven here, so their callees are driven as the mixins drive them. */
class VillagerTradesTest {
    static final LegacyVillagerTrades TRADES = LegacyVillagerTrades.bundled();

    /** The game registers its items before villagers trade; the stand-in registry holds air alone. */
    @BeforeAll
    static void vanillaItems() {
        // Registers only ids not yet present, so the registry gets no duplicates.
        for (String id : "paper book emerald bookshelf compass clock glass".split(" "))
            if (item(id) == Items.f_41852_) ForgeRegistries.ITEMS.register(new ResourceLocation(id), new Item(new Item.Properties()));
    }
    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    @Test
    void spawnedLibrarianUnlocksOneFamilyPerUpdate() {
        var villager = new Villager(null, new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_));
        assertNull(TCVillagers.role(villager));
        // With the random bound answering 1, the role picked is LIBRARIAN.
        TCVillagers.randomRole(villager, bound -> 1);
        assertEquals(LegacyVillagerTrades.Role.LIBRARIAN, TCVillagers.role(villager));
        // The list read once here grows with each unlock, so unlockOne adds to the villager's own
        // offers.
        MerchantOffers offers = villager.m_6616_();
        for (int update = 1; update <= 7; update++) {
            TRADES.unlockOne(TCVillagers.role(villager), villager.m_6616_(), villager.m_217043_());
            // There are six families, so the seventh update adds nothing.
            assertEquals(Math.min(update, 6), offers.size());
        }
        for (int i = 0; i < 6; i++) {
            assertFalse(offers.get(i).m_45368_().m_41619_());
            // Each offer has a non-empty m_45368_, and no two offers share a family.
            for (int j = 0; j < i; j++) assertFalse(TRADES.sameFamily(offers.get(i), offers.get(j)));
        }
    }

    @Test
    void tradeFromNewestFamilyRefreshesSoldOutOffers() {
        var offers = new MerchantOffers();
        // With random 0, the two unlocks add the paper family, then the book family.
        TRADES.unlockOne(LegacyVillagerTrades.Role.LIBRARIAN, offers, bound -> 0);
        TRADES.unlockOne(LegacyVillagerTrades.Role.LIBRARIAN, offers, bound -> 0);
        MerchantOffer paper = offers.get(0), book = offers.get(1);
        var bookTrade = new MerchantOffer(new ItemStack(item("book"), 40), ItemStack.f_41583_, new ItemStack(item("emerald")), 1, 0, 0);
        // A trade with its own counts still matches the book family.
        assertTrue(TRADES.sameFamily(bookTrade, book));
        assertFalse(TRADES.sameFamily(paper, book));
        for (int use = 0; use < 7; use++) paper.m_45374_();
        // Once paper has been used 7 times, refresh restocks it in place at index 0, keeps book as
        // the same object and adds a third offer.
        TRADES.refresh(LegacyVillagerTrades.Role.LIBRARIAN, offers, bound -> 0);
        assertEquals(3, offers.size());
        assertSame(book, offers.get(1));
        var restocked = offers.get(0);
        assertTrue(TRADES.sameFamily(paper, restocked));
        // The restock holds 24 and sells out on its second use.
        assertEquals(24, restocked.m_45352_().m_41613_());
        restocked.m_45374_();
        assertFalse(restocked.m_45380_());
        restocked.m_45374_();
        assertTrue(restocked.m_45380_());
    }
}

package vellenix.content;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.registries.ForgeRegistries;

/** The legacy trade families bundled with the mod, per role; a villager unlocks them one at a time. */
public final class LegacyVillagerTrades {
    public enum Role { FARMER, LIBRARIAN, PRIEST, SMITH, BUTCHER }

    /** Per role, in Role order: families "cost count result count", a count being fixed or "min-max". */
    private static final LegacyVillagerTrades BUNDLED = new LegacyVillagerTrades(
            "wheat 18-22 emerald 1, white_wool 14-22 emerald 1, chicken 14-18 emerald 1, cooked_cod 9-13 emerald 1,"
                    + " emerald 1 bread 3-4, emerald 1 melon_slice 4-8, emerald 1 apple 5-7, emerald 1 cookie 6-10,"
                    + " emerald 1 arrow 8-12, emerald 3 shears 1, emerald 3 flint_and_steel 1",
            "paper 24-36 emerald 1, book 11-13 emerald 1, emerald 3-4 bookshelf 1, emerald 10-12 compass 1,"
                    + " emerald 10-12 clock 1, emerald 1 glass 3-5",
            "gold_ingot 8-10 emerald 1, emerald 1 redstone 1-4, emerald 1 lapis_lazuli 1-2, emerald 1 glowstone 1-3,"
                    + " emerald 4-7 ender_pearl 1, emerald 7-11 ender_eye 1, emerald 1 experience_bottle 1-3",
            "coal 16-24 emerald 1, iron_ingot 8-10 emerald 1, gold_ingot 8-10 emerald 1, diamond 4-6 emerald 1,"
                    + " emerald 10-14 iron_sword 1, emerald 16-19 diamond_sword 1, emerald 10-14 iron_chestplate 1,"
                    + " emerald 7-10 iron_axe 1, emerald 9-12 iron_pickaxe 1",
            "coal 16-24 emerald 1, porkchop 14-18 emerald 1, beef 14-18 emerald 1, emerald 6-8 saddle 1,"
                    + " emerald 4-5 leather_chestplate 1, emerald 1 cooked_porkchop 5-7, emerald 1 cooked_beef 5-7");
    /** Uses of a newly unlocked offer. */
    private static final int USES = 7;
    private final Map<Role, List<String[]>> families = new EnumMap<>(Role.class);

    /**
     * Tables are taken by Role ordinal, so BUNDLED must list them in Role order. Each family
     * splits on single spaces into cost id, cost count, result id and result count.
     */
    private LegacyVillagerTrades(String... tables) {
        for (Role role : Role.values())
            families.put(role, Arrays.stream(tables[role.ordinal()].split(",")).map(f -> f.trim().split(" ")).toList());
    }

    public static LegacyVillagerTrades bundled() { return BUNDLED; }

    /** Adds an offer of a random family of the role that the offers do not hold yet. */
    public void unlockOne(Role role, MerchantOffers offers, RandomSource random) {
        // An offer is built for every family, and the counts are rolled even for families not
        // picked. Families whose items the offers already hold are then dropped.
        List<MerchantOffer> open = families.get(role).stream()
                .map(f -> offer(stack(f[0], f[1], random), ItemStack.f_41583_, stack(f[2], f[3], random), USES))
                .filter(o -> offers.stream().noneMatch(held -> sameFamily(held, o))).toList();
        // When every family is already held, nothing is added.
        if (!open.isEmpty()) offers.add(open.get(random.m_188503_(open.size())));
    }

    /** Sold-out offers get 2 to 12 more uses at the same price, then one more family unlocks. */
    public void refresh(Role role, MerchantOffers offers, RandomSource random) {
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer o = offers.get(i);
            // Two rolls of 0 to 5 plus 2 give 2 to 12 uses, with 7 the most likely.
            if (o.m_45380_()) offers.set(i, offer(o.m_45352_().m_41777_(), o.m_45364_().m_41777_(),
                    o.m_45368_().m_41777_(), 2 + random.m_188503_(6) + random.m_188503_(6)));
        }
        unlockOne(role, offers, random);
    }

    /** Offers of one family trade the same items, whatever the counts. */
    public boolean sameFamily(MerchantOffer a, MerchantOffer b) {
        // Items are compared but counts are not, so the same trade with re-rolled counts still
        // counts as held.
        return a.m_45352_().m_41720_() == b.m_45352_().m_41720_() && a.m_45364_().m_41720_() == b.m_45364_().m_41720_()
                && a.m_45368_().m_41720_() == b.m_45368_().m_41720_();
    }

    /** No XP and a price multiplier of 0: legacy prices do not follow demand or reputation. */
    private static MerchantOffer offer(ItemStack cost, ItemStack second, ItemStack result, int uses) {
        // The first 0 is the XP given.
        return new MerchantOffer(cost, second, result, uses, 0, 0F);
    }

    private static ItemStack stack(String id, String count, RandomSource random) {
        int dash = count.indexOf('-'), min = Integer.parseInt(dash < 0 ? count : count.substring(0, dash));
        // A range is inclusive, so "14-22" gives 14 plus a roll of 0 to 8, which is 14 to 22.
        int n = dash < 0 ? min : min + random.m_188503_(Integer.parseInt(count.substring(dash + 1)) - min + 1);
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), n);
    }
}

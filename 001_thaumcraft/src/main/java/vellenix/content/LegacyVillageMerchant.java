package vellenix.content;

import net.minecraft.world.item.trading.MerchantOffer;

/**
 * Implemented on villagers by a mixin; called after a role villager completes a trade.
 */
public interface LegacyVillageMerchant {
    /**
     * Only invoked for villagers that have a role; the offer is the one just traded.
     */
    void tc4$afterTrade(MerchantOffer offer);
}

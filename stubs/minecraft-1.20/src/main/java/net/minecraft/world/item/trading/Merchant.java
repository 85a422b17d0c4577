// Stand-in for Minecraft 1.20.1: something players trade with.
package net.minecraft.world.item.trading;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface Merchant {
    void m_7189_(Player player);

    MerchantOffers m_6616_();

    /** Opens the trade menu on the player's client; the stand-in has no client to show it on. */
    default void m_45301_(Player player, Component title, int level) {}
}

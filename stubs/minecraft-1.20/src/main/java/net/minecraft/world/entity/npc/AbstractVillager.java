// Stand-in for Minecraft 1.20.1: a trading mob; offers are created on first use.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    protected MerchantOffers f_35261_;
    private Player tradingPlayer;
    private int unhappyCounter;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    @Override public MerchantOffers m_6616_() {
        if (f_35261_ == null) {
            // Stored before updateTrades so that code reading the offers from inside it sees this list.
            f_35261_ = new MerchantOffers();
            m_7604_();
        }
        return f_35261_;
    }

    protected abstract void m_7604_();

    @Override public void m_7189_(Player player) { tradingPlayer = player; }

    public boolean m_35306_() { return tradingPlayer != null; }

    public void m_35319_(int ticks) { unhappyCounter = ticks; }
}

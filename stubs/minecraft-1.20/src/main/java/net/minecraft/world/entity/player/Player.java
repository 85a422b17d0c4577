// Stand-in for Minecraft 1.20.1: a player with a game profile and an inventory holding its equipment.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Maps equipment slots onto the inventory's numbering, from feet at 36 to head at 39.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    private boolean shiftKeyDown;

    /**
     * The yaw is ignored, unlike vanilla, which spawns the player facing it.
     */
    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(null, level);
        this.gameProfile = gameProfile;
        f_19820_ = gameProfile.getId();
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    public Inventory m_150109_() { return inventory; }

    private int slot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> 40;
            default -> 36 + slot.ordinal() - EquipmentSlot.FEET.ordinal();
        };
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(slot(slot)); }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.m_6836_(slot(slot), stack); }

    public void m_20260_(boolean down) { shiftKeyDown = down; }

    public boolean m_36341_() { return shiftKeyDown; }

    /** Chat or action-bar message; shown by the client player and sent by the server player (no connection here). */
    public void m_5661_(Component message, boolean actionBar) {}

    @Override public Component m_5446_() { return Component.m_237113_(gameProfile.getName()); }
}

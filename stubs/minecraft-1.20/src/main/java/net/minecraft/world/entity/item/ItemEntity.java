// Stand-in for Minecraft 1.20.1: a dropped item stack in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(null, level);
        m_6034_(x, y, z);
        m_20256_(new Vec3(f_19796_.m_188503_(1000) * 2.0E-4 - 0.1, 0.2, f_19796_.m_188503_(1000) * 2.0E-4 - 0.1));
        this.item = item;
    }

    @Override protected void m_8097_() {}

    /**
     * Reads only the stack; the real one also reads age and pickup delay.
     */
    @Override protected void m_7378_(CompoundTag tag) { item = ItemStack.m_41712_(tag.m_128469_("Item")); }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
}

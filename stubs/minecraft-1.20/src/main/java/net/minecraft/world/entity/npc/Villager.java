// Stand-in for Minecraft 1.20.1: a villager with profession data.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData m_7141_() { return data; }

    /** Stores the data; a changed profession drops the offers so they are rebuilt for it. */
    public void m_34375_(VillagerData data) {
        if (this.data.m_35571_() != data.m_35571_()) f_35261_ = null;
        this.data = data;
    }

    /** Vanilla fills offers from its trade tables for the profession and level; the stand-in has no tables. */
    @Override protected void m_7604_() {}
}

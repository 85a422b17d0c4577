// Stand-in for Minecraft 1.20.1: a villager's profession and level (immutable; no biome type).
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    VillagerData(VillagerProfession profession, int level) { this.profession = profession; this.level = Math.max(1, level); }

    public VillagerProfession m_35571_() { return profession; }

    public VillagerData m_35565_(VillagerProfession profession) { return new VillagerData(profession, level); }

    public VillagerData m_35561_(int level) { return new VillagerData(profession, level); }
}

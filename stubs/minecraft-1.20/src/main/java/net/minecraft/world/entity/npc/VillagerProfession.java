// Stand-in for Minecraft 1.20.1: a villager profession.
package net.minecraft.world.entity.npc;

public final class VillagerProfession {
    public static final VillagerProfession f_35585_ = new VillagerProfession();

    private VillagerProfession() {}
}

package vellenix.content;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.Villager;

import vellenix.content.LegacyVillagerTrades.Role;

/** A villager's legacy trading role, kept in its persistent data. */
public final class TCVillagers {
    private static final String ROLE = "thaumcraft:legacy_role";

    private TCVillagers() {}

    /** The villager's role, or null when it has none. */
    public static Role role(Villager villager) {
        // A stored name that matches no role yields null, so renaming a Role constant drops that
        // role from villagers saved under the old name.
        String name = villager.getPersistentData().m_128461_(ROLE);
        for (Role role : Role.values()) if (role.name().equals(name)) return role;
        return null;
    }

    public static void randomRole(Villager villager, RandomSource random) {
        Role[] roles = Role.values();
        // Replaces any role already stored.
        villager.getPersistentData().m_128359_(ROLE, roles[random.m_188503_(roles.length)].name());
    }
}

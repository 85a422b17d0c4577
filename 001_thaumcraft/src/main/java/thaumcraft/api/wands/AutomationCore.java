package thaumcraft.api.wands;

import java.util.UUID;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Core that lets a fake player cast with a wand for its owner; state lives in the core stack's tag. */
public class AutomationCore extends Item {
    public AutomationCore(Properties properties) { super(properties); }

    /**
     * A stack without a tag is never enabled; otherwise "enabled" must be nonzero.
     */
    public boolean enabled(ItemStack core) { return core.m_41782_() && core.m_41783_().m_128451_("enabled") != 0; }

    /** The player the automation acts for, or null. */
    public UUID owner(ItemStack core) {
        // Both checks guard the read, so a tag without an owner UUID gives null rather than a read
        // of a missing key.
        return core.m_41782_() && core.m_41783_().m_128403_("owner") ? core.m_41783_().m_128342_("owner") : null;
    }
}

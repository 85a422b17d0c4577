/*
 * Keeps a per-thread mapping from an automation fake player's UUID to an owner UUID. The mapping
 * is set only while the wand's stored core is an enabled AutomationCore with a non-null owner.
 * open saves the previous thread value, then installs or clears the mapping, and returns a Scope
 * whose close restores that saved value, so scopes must close in reverse order of opening. While a
 * scope is active, readIdentity substitutes the owner only for the exact actor UUID that opened it
 * and returns any other UUID unchanged.
 */
package thaumcraft.api.wands;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;

/** Trusted automated-cast identity. A wand grants it only through installed automation_core data. */
public class WandAutomation {

    public static final String KEY = "thaumcraft:automation_core";

    private record Identity(UUID actor, UUID owner) {}
    /**
     * Per-thread, so casts running on different threads never see each other's identity; null
     * means no mapping is active.
     */
    private static final ThreadLocal<Identity> ACTIVE = new ThreadLocal<>();

    public static boolean installed(ItemStack wand) {
        return wand.m_41782_() && wand.m_41783_().m_128441_(KEY);
    }

    public static ItemStack core(ItemStack wand) {
        return installed(wand) ? ItemStack.m_41712_(wand.m_41783_().m_128469_(KEY)) : ItemStack.f_41583_;
    }

    public static boolean allowed(ItemStack wand, Player player) {
        // Any player that is not a FakePlayer, and any wand for which installed is false, passes
        // at once; only fake players using an installed core face the enabled and owner checks.
        if (!(player instanceof FakePlayer) || !installed(wand)) return true;
        var core = core(wand);
        return player instanceof FakePlayer
                && core.m_41720_() instanceof AutomationCore item
                && item.enabled(core)
                && item.owner(core) != null;
    }

    /** Maps only the original acting automation fake player to its owner while invoking the chain. */
    public static UUID readIdentity(UUID actor) {
        Identity current = ACTIVE.get();
        return current != null && current.actor().equals(actor) ? current.owner() : actor;
    }

    /** Opens only when the supplied wand and requesting player match an allowed automation call. */
    public static Scope open(ItemStack wand, Player player) {
        Identity previous = ACTIVE.get();
        ItemStack core = core(wand);
        // When the core test fails, the slot is cleared rather than left alone, so a nested call
        // without a valid core cannot inherit an outer owner mapping.
        if (player instanceof FakePlayer && core.m_41720_() instanceof AutomationCore item
                && item.enabled(core) && item.owner(core) != null)
            ACTIVE.set(new Identity(player.m_20148_(), item.owner(core)));
        else
            ACTIVE.remove();
        return new Scope(previous);
    }

    public static class Scope implements AutoCloseable {
        private final Identity previous;
        private boolean closed;
        private Scope(Identity previous) { this.previous = previous; }
        @Override
        public void close() {
            // The closed flag makes close idempotent; a second call would otherwise restore the
            // saved value again after later scopes had changed it.
            if (closed) return;
            closed = true;
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }
}

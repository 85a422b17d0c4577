/*
 * Gives the wand tests a shared server level, wand items registered under the wt namespace, stack
 * builders, and two test doubles. These are a player that records messages sent to it and a focus
 * handle backed by one field. The static items are registered when the class loads, before any
 * test touches them.
 */
package thaumcraft.api.wands;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.*;

import org.junit.jupiter.api.function.Executable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistries;
import vellenix.aspect.*;
import vellenix.content.*;

/** A server level, the program's wand items under test ids, players keeping messages. */
public final class Fixture {
    public static final ServerLevel LEVEL = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_);
    public static final ItemStack EMPTY = ItemStack.f_41583_;
    public static final Aspect AER = TCAspects.catalog().require("aer");
    /**
     * The focus carries 3 aer, the one aspect the other statics define.
     */
    public static final WandFocusItem FOCUS = item("focus", new WandFocusItem(new Item.Properties(), Map.of(AER, 3)));
    public static final CastingWandItem WAND = item("wand", new CastingWandItem(new Item.Properties()));
    public static final Item POUCH = item("pouch", new FocusPouchItem(new Item.Properties()));
    public static final Item CORE = item("core", new AutomationCore(new Item.Properties()));

    /**
     * Registers the item in the Forge item registry as wt:id and returns it, so it can be used in
     * a field initializer.
     */
    static <T extends Item> T item(String id, T item) { ForgeRegistries.ITEMS.register(new ResourceLocation("wt", id), item); return item; }

    public static ItemStack focus() { return new ItemStack(FOCUS); }

    public static ItemStack wand() { return new ItemStack(WAND); }

    /**
     * A wand whose stack tag holds the given key set to 1.
     */
    public static ItemStack wand(String flag) { var stack = wand(); stack.m_41784_().m_128405_(flag, 1); return stack; }

    public static TestPlayer player() { return new TestPlayer(LEVEL); }

    public static FakePlayer fake() { return new FakePlayer(LEVEL, new GameProfile(UUID.randomUUID(), "f")); }

    /**
     * Asserts that the call is refused with IllegalArgumentException.
     */
    public static void invalid(Executable call) { assertThrows(IllegalArgumentException.class, call); }

    public static class TestPlayer extends Player {
        public final List<Component> said = new ArrayList<>();

        public TestPlayer(Level level) { super(level, new BlockPos(0, 0, 0), 0, new GameProfile(UUID.randomUUID(), "p")); }

        /**
         * Keeps each message in said instead of delivering it, so tests can read what the player
         * was told.
         */
        @Override public void m_5661_(Component message, boolean bar) { said.add(message); }
    }

    /**
     * A virtual focus handle that is always valid; commit replaces the held focus and reports
     * success.
     */
    public static class Held implements WandCasting.FocusHandle {
        public ItemStack focus = focus();

        public String source() { return "wt:held"; }
        public boolean virtual() { return true; }
        public ItemStack snapshot() { return focus; }
        public boolean valid() { return true; }
        public boolean commit(ItemStack f) { focus = f; return true; }
    }
}

/*
 * Tests mirror endpoints and output routes on an in-memory server. Mirrors are block entities
 * whose identity survives a save and reload. The endpoint registry maps each identity to a live
 * mirror, remembers which ones were destroyed, and round-trips through NBT. Output routes are
 * tried in priority order until one answers for a stack.
 */
package thaumcraft.api.transport;

import static org.junit.jupiter.api.Assertions.*;

import java.util.OptionalInt;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import vellenix.content.ItemMirrorBlockEntity;

class MirrorTest {
    static final BlockPos AT = new BlockPos(5, 64, 5), OTHER = new BlockPos(-7, 70, 9), EMPTY = new BlockPos(0, 1, 0);
    /**
     * Each test gets a new server and level, so endpoint state does not carry over between tests.
     */
    final MinecraftServer server = new MinecraftServer(Thread.currentThread());
    final ServerLevel level = new ServerLevel(server, Level.f_46428_);

    /**
     * Builds a mirror and loads the saved tag into it; an empty tag gives it a fresh identity, and
     * a saved one gives back the old identity.
     */
    ItemMirrorBlockEntity mirror(BlockPos pos, CompoundTag saved) {
        var mirror = new ItemMirrorBlockEntity(null, pos, Blocks.f_50016_.m_49966_());
        mirror.m_142466_(saved);
        return mirror;
    }
    ItemMirrorBlockEntity place(BlockPos pos) {
        var mirror = mirror(pos, new CompoundTag());
        level.m_151523_(mirror);
        return mirror;
    }

    @Test
    void placedMirrorResolvesUntilBroken() {
        var mirror = place(AT);
        var endpoints = MirrorEndpoints.get(server);
        UUID id = mirror.identity();
        assertSame(mirror, endpoints.resolve(server, id));
        // Unloading the chunk before m_7651_ makes the removal count as unloaded, so the id
        // resolves to nothing but is not marked destroyed.
        mirror.onChunkUnloaded();
        mirror.m_7651_();
        assertNull(endpoints.resolve(server, id));
        assertFalse(endpoints.destroyed(id));
        // A copy loaded from the saved tag takes over the same identity once added at AT.
        var reloaded = mirror(AT, mirror.m_187482_());
        level.m_151523_(reloaded);
        assertSame(reloaded, endpoints.resolve(server, id));
        // m_7651_ without an unload first marks the id destroyed for good.
        reloaded.m_7651_();
        assertTrue(endpoints.destroyed(id));
        assertNull(endpoints.resolve(server, id));
    }

    @Test
    void endpointsResolveByIdentityAndSurviveSaving() throws Exception {
        var mirror = place(AT);
        var stranger = place(OTHER);
        var broken = place(EMPTY);
        broken.m_7651_();
        var endpoints = MirrorEndpoints.get(server);
        UUID id = mirror.identity();
        // Records the id at EMPTY; unregistering a different instance with the same identity
        // leaves the entry in place.
        endpoints.register(mirror, GlobalPos.m_122643_(Level.f_46428_, EMPTY));
        endpoints.unregister(mirror(AT, mirror.m_187482_()));
        assertSame(mirror, endpoints.resolve(server, id));
        endpoints.unregister(mirror);
        assertNull(endpoints.resolve(server, id));
        endpoints.register(mirror, GlobalPos.m_122643_(Level.f_46428_, OTHER));
        endpoints.unregister(mirror);
        // After unregister, the id still resolves only when its recorded position is AT, where the
        // mirror itself stands; at EMPTY or OTHER it does not.
        assertNull(endpoints.resolve(server, id));
        endpoints.register(mirror, GlobalPos.m_122643_(Level.f_46428_, AT));
        endpoints.unregister(mirror);
        assertSame(mirror, endpoints.resolve(server, id));
        var saved = endpoints.m_7176_(new CompoundTag());
        // Appends an empty compound to the Mirrors list (tag type 10, compound), which loading
        // must tolerate.
        saved.m_128437_("Mirrors", 10).add(new CompoundTag());
        // load is private and static, so it is reached by reflection.
        var load = MirrorEndpoints.class.getDeclaredMethod("load", CompoundTag.class);
        load.setAccessible(true);
        var back = (MirrorEndpoints) load.invoke(null, saved);
        // After reload, both live mirrors still resolve and the broken one stays destroyed.
        assertSame(mirror, back.resolve(server, id));
        assertSame(stranger, back.resolve(server, stranger.identity()));
        assertTrue(back.destroyed(broken.identity()));
    }

    @Test
    void firstRouteThatAnswersTakesTheOutput() {
        Item glass = new Item(new Item.Properties());
        var mirror = place(AT);
        // Priority 2 is asked first; it empties the stack it gets and declines.
        MirrorOutputRoutes.register("mirror:declines", 2, (m, stack) -> {
            stack.m_41764_(0);
            return OptionalInt.empty();
        });
        // For glass, answers one less than the count, except 13, where it answers 14.
        MirrorOutputRoutes.register("mirror:glass", 1, (m, stack) -> stack.m_41720_() != glass ? OptionalInt.empty()
                : OptionalInt.of(stack.m_41613_() == 13 ? 14 : stack.m_41613_() - 1));
        // The decliner emptying its stack does not reach the glass route, which still sees 5 and
        // answers 4.
        assertEquals(OptionalInt.of(4), MirrorOutputRoutes.transfer(mirror, new ItemStack(glass, 5)));
        // An empty stack gets no answer.
        assertEquals(OptionalInt.empty(), MirrorOutputRoutes.transfer(mirror, ItemStack.f_41583_));
        // An answer of 14 for 13 offered is more than the stack holds and is refused.
        assertThrows(IllegalStateException.class, () -> MirrorOutputRoutes.transfer(mirror, new ItemStack(glass, 13)));
    }
}

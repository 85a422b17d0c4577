/*
 * Tests golem-facing routing registries: essentia storage lookup by provider, blocks golems treat
 * as path hazards, and the rules deciding whether essentia connections join.
 */
package thaumcraft.api.golems;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.core.Direction.*;
import static thaumcraft.api.transport.EssentiaConnections.*;
import static thaumcraft.api.transport.EssentiaConnections.Decision.*;
import java.util.List;
import org.junit.jupiter.api.Test;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import thaumcraft.api.aspects.EssentiaBuffer;
import vellenix.content.GolemDoorNavigation;

class GolemRoutingTest {
    final BlockEntity pipe = new BlockEntity(null, new BlockPos(0, 0, 0), null) {};

    @Test
    void golemsSeeTheFirstStorage() {
        // The lambdas accept every aspect and ignore change notifications.
        var storage = new EssentiaBuffer(5, a -> true, () -> {});
        GolemEssentiaProviders.register(new ResourceLocation("golems:b"), (e, side) -> e == pipe ? fail() : null);
        GolemEssentiaProviders.register(new ResourceLocation("golems:a"), (e, side) -> e == pipe ? storage : null);
        // Re-using an id is refused.
        assertThrows(IllegalArgumentException.class, () -> GolemEssentiaProviders.register(new ResourceLocation("golems:a"), (e, side) -> null));
        // golems:a is asked before golems:b even though it was registered later. Its non-null
        // storage ends the search, so the failing provider is never called.
        assertSame(storage, GolemEssentiaProviders.find(pipe, UP));
        pipe.m_7651_();
        // Once the pipe's m_7651_ has run, no storage is found for it.
        assertNull(GolemEssentiaProviders.find(pipe, UP));
    }

    @Test
    void hazardsAreTaggedRegisteredOrDamaging() {
        var tagged = new Block(Properties.m_284310_());
        tagged.m_204297_().m_205769_(List.of(GolemDoorNavigation.AVOID));
        var registered = new Block(Properties.m_284310_());
        GolemPathHazards.register(registered);
        for (var block : List.of(tagged, registered, new BaseFireBlock(Properties.m_284310_(), 1) {}))
            assertTrue(GolemPathHazards.contains(block.m_49966_()));
        assertFalse(GolemPathHazards.contains(new Block(Properties.m_284310_()).m_49966_()));
    }

    @Test
    void theFirstDecidingRuleConnects() {
        register("golems:pass", 9, c -> PASS);
        register("golems:cut", 5, c -> c.neighbor() == pipe && c.neighborFace() == UP ? DISCONNECT : PASS);
        register("golems:join", 1, c -> c.neighbor() == pipe ? CONNECT : PASS);
        // Case 1: the cut rule disconnects UP. Case 2: the join rule connects DOWN. Case 3: every
        // rule passes and the result is true. Case 4: a null face gives false, although the join
        // rule would connect.
        assertEquals(List.of(false, true, true, false), List.of(connects(pipe, UP, true), connects(pipe, DOWN, false),
                connects(new BlockEntity(null, new BlockPos(0, 0, 0), null) {}, DOWN, true), connects(pipe, null, true)));
    }
}

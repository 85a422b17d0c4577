/*
 * Checks NaturalGenerationRules: soil rules per key, surface tests on columns built block by
 * block, the first ore provider that accepts a context, and node chance and node result rules
 * chained from highest priority down. Each column call moves to a new x so that earlier columns
 * never affect later ones.
 */
package thaumcraft.api.worldgen;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.worldgen.NaturalGenerationRules.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import vellenix.content.AuraNodeGeneration.Result;

class NaturalGenerationRulesTest {
    static final Block SOIL = new Block(BlockBehaviour.Properties.m_284310_()), STONE = new Block(BlockBehaviour.Properties.m_284310_());
    final ServerLevel level = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_);
    /**
     * Bumped before each use, so x = 0 is never built on.
     */
    int x;

    /** Stacks the blocks from y=0 up in a fresh column and checks the surface at y=1. */
    boolean column(Block... blocks) {
        x++;
        for (int y = 0; y < blocks.length; y++) level.m_7731_(new BlockPos(x, y, 0), blocks[y].m_49966_(), 3);
        return surface("test:grove", level, new BlockPos(x, 1, 0), () -> true);
    }

    @Test
    void surfaceNeedsAirOverAcceptedSoil() {
        // For "test:grove" the priority-2 rule, which accepts only SOIL, decides over the
        // accept-all rule, so STONE fails; "test:other" has no rule and passes.
        registerSoil("worldgen:grove", 2, "test:grove", block -> block == SOIL);
        registerSoil("worldgen:any", 1, "test:grove", block -> true);
        assertFalse(soil("test:grove", STONE, true));
        assertTrue(soil("test:other", STONE, true));
        // SOIL at y = 0 under nothing or under f_50034_ passes, and SOIL at y = 2 over two STONE
        // passes; STONE under f_50035_ fails, and SOIL under three STONE fails.
        assertTrue(column(SOIL));
        assertTrue(column(SOIL, Blocks.f_50034_));
        assertTrue(column(STONE, STONE, SOIL));
        assertFalse(column(STONE, Blocks.f_50035_));
        assertFalse(column(SOIL, STONE, STONE, STONE));
        assertTrue(surface("test:other", level, BlockPos.m_122022_(0), () -> true));
    }

    @Test
    void firstOreProviderAndRuleChainsDecide() {
        var ran = new ArrayList<String>();
        var context = new FeaturePlaceContext<NoneFeatureConfiguration>();
        registerOreProvider("worldgen:first", 2, c -> c == context, c -> ran.add("first"));
        registerOreProvider("worldgen:second", 1, c -> true, c -> ran.add("second"));
        // The priority-2 provider accepts this context and runs alone; the second provider is
        // never invoked.
        assertTrue(generateOres(context));
        assertEquals(List.of("first"), ran);
        registerNodeChance("worldgen:double", 2, (c, chance) -> chance * 2);
        registerNodeChance("worldgen:shift", 1, (c, chance) -> c.previouslyGenerated() ? chance - 1 : chance + 1);
        // Doubling runs first, then the shift: 0.5 × 2 = 1.0, plus 1 gives 2.0.
        assertEquals(2.0, nodeChance(new ChanceContext(null, new ChunkPos(), false), 0.5));
        // Here the shift subtracts: 0.25 × 2 − 1 = −0.5, which is rejected.
        assertThrows(IllegalArgumentException.class, () -> nodeChance(new ChanceContext(null, null, true), 0.25));
        Result seed = new Result(), grown = new Result();
        registerNodeResult("worldgen:grow", 2, (c, result) -> result == seed ? grown : result);
        registerNodeResult("worldgen:small", 1, (c, result) -> c.small() ? null : result);
        // grow turns seed into grown, and small passes that on while small is false; when small is
        // true it returns null, and nodeResult throws NullPointerException.
        assertSame(grown, nodeResult(new NodeContext(null, null, null, 1, false, false, false), seed));
        assertThrows(NullPointerException.class, () -> nodeResult(new NodeContext(null, null, null, 1, false, false, true), seed));
    }
}

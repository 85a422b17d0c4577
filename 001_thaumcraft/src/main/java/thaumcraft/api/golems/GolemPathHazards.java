/*
 * Classifies block states as path hazards. A state matches if it carries the
 * GolemDoorNavigation.AVOID tag, if its block was registered here, or if its block is one of the
 * built-in dangerous kinds such as cactus, fire, magma or pointed dripstone.
 */
package thaumcraft.api.golems;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.WitherRoseBlock;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.content.GolemDoorNavigation;

public final class GolemPathHazards {
    /**
     * A concurrent key set, so register may run while contains is called from other threads;
     * registering the same block twice has no further effect.
     */
    private static final Set<Block> REGISTERED = ConcurrentHashMap.newKeySet();

    private GolemPathHazards() {}

    public static void register(Block block) {
        REGISTERED.add(Objects.requireNonNull(block));
    }

    public static boolean contains(BlockState state) {
        Block block = state.m_60734_();
        // The instanceof checks also match subclasses of these block types, so fire or cactus
        // variants count as hazards without being registered.
        return state.m_204336_(GolemDoorNavigation.AVOID) || REGISTERED.contains(block)
                || block instanceof CactusBlock || block instanceof SweetBerryBushBlock
                || block instanceof WitherRoseBlock || block instanceof BaseFireBlock
                || block instanceof MagmaBlock || block instanceof PointedDripstoneBlock;
    }
}

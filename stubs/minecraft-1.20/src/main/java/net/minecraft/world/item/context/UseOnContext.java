// Stand-in for Minecraft 1.20.1: context of using an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Keeps only the level, hand and hit; unlike vanilla it holds no player or item stack.
 */
public class UseOnContext {
    private final Level level;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.level = player.m_9236_();
        this.hand = hand;
        this.hitResult = hitResult;
    }

    public BlockPos m_8083_() { return hitResult.m_82425_(); }

    public InteractionHand m_43724_() { return hand; }

    public Level m_43725_() { return level; }
}

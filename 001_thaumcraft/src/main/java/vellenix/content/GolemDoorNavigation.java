/*
 * Holds the block tag key thaumcraft:golem_avoid; which blocks belong to it is set by tag data,
 * not by code.
 */
package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class GolemDoorNavigation {
    /** Blocks that golem pathing treats as hazards. */
    public static final TagKey<Block> AVOID = BlockTags.create(new ResourceLocation("thaumcraft", "golem_avoid"));

    /**
     * Private, since the class only carries the constant.
     */
    private GolemDoorNavigation() {}
}

// Stand-in for Minecraft 1.20.1: the wither rose type.
package net.minecraft.world.level.block;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class WitherRoseBlock extends Block {
    public WitherRoseBlock(MobEffect effect, BlockBehaviour.Properties properties) { super(properties); }
}

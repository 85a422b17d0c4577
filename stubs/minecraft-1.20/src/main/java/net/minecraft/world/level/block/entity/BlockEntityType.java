// Stand-in for Minecraft 1.20.1: block entity type.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {}

// Stand-in for Minecraft 1.20.1: spawn egg type.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/**
 * Drops the entity type and both colours, so unlike vanilla no egg is recorded for the type.
 */
public class SpawnEggItem extends Item {
    public SpawnEggItem(EntityType<? extends Mob> type, int background, int highlight, Item.Properties properties) { super(properties); }
}

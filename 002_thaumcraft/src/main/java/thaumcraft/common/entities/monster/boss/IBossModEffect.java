package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;

public interface IBossModEffect {
	
	/**
	 * Spined and Grim return early on a null target. Bold, Mighty and Undying never read target.
	 */
	public void performEffect(EntityLivingBase boss, EntityLivingBase target);
	
}

/*
 * Empty effect for modifiers whose performEffect call should change nothing.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;

public class BossModDummy implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		//dummy
	}

}

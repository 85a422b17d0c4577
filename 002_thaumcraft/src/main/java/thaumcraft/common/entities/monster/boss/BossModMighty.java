/*
 * Gives the boss a potion effect for 200 ticks at amplifier 0, the lowest level, and ignores
 * target.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class BossModMighty implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		boss.func_70690_d(new PotionEffect(Potion.field_76420_g.field_76415_H, 200, 0));
	}

}

/*
 * Strengthens the boss itself with a potion effect on each run and ignores target.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class BossModBold implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		// Lasts 200 ticks, about ten seconds, at amplifier 1.
		boss.func_70690_d(new PotionEffect(Potion.field_76424_c.field_76415_H, 200, 1));
	}

}

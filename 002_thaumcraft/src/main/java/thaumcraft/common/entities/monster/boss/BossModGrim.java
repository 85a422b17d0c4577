/*
 * Sometimes puts a 200-tick potion effect on the target instead of the boss.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class BossModGrim implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		if (target==null) return;
		// nextFloat returns a value in [0, 1), so this succeeds on about one call in three.
		if (boss.field_70170_p.field_73012_v.nextFloat()<0.33F) {
			target.func_70690_d(new PotionEffect(Potion.field_82731_v.field_76415_H, 200));
		}
	}

}

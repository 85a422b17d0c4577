/*
 * Gives the boss a potion effect lasting 32767 ticks whenever it lacks that effect.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class BossModUndying implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		// Tested first so that a call while the boss already has the effect adds nothing.
		if (!boss.func_82165_m(Potion.field_76428_l.field_76415_H))
		boss.func_70690_d(new PotionEffect(Potion.field_76428_l.field_76415_H, 32767));
	}

}

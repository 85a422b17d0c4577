/*
 * Hurts the target with a damage source built from the boss, then plays the thorns sound on the
 * target.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

public class BossModSpined implements IBossModEffect{

	@Override
	public void performEffect(EntityLivingBase boss, EntityLivingBase target) {
		if (target==null) return;
		// nextInt(3) returns 0 to 2, so the damage is 1, 2 or 3.
		target.func_70097_a(DamageSource.func_92087_a(boss), 1+boss.field_70170_p.field_73012_v.nextInt(3));
		target.func_85030_a("damage.thorns", 0.5F, 1F);
	}

}

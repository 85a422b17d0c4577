/*
 * Pairs a numeric id, a name used in a localization key, a type number and an IBossModEffect, and
 * holds a static table of eight such modifiers.
 */
package thaumcraft.common.entities.monster.boss;

import net.minecraft.util.StatCollector;

public class BossMod {
	String name="";
	int id=0;
	protected int type=0;
	protected IBossModEffect effect=null;
	
	public BossMod(int id, String name, int type, IBossModEffect effect) {
		this.name=name;
		this.id=id;
		this.type=type;
		this.effect=effect;
	}
	
	/**
	 * For example, name "grim" is looked up under the key "Thaumcraft.Boss.mod.grim".
	 */
	public String getModNameLocalized() {
		return StatCollector.func_74838_a("Thaumcraft.Boss.mod." + name);
	}
	
    /**
     * Each entry's array index equals its id, from 0 to 7. Armor and warded both use BossModDummy,
     * so running their effect changes nothing.
     */
    public static BossMod[] mods={
    	new BossMod(0,"bold",0,new BossModBold()),
    	new BossMod(1,"spine",2,new BossModSpined()),
    	new BossMod(2,"armor",0,new BossModDummy()),
    	new BossMod(3,"mighty",0,new BossModMighty()),
    	new BossMod(4,"grim",1,new BossModGrim()),
    	new BossMod(5,"warded",0,new BossModDummy()),
    	new BossMod(6,"warp",1,new BossModWarp()),
    	new BossMod(7,"undying",0,new BossModUndying()),
    };
    
}

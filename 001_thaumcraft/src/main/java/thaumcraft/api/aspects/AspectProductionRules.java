/*
 * Lets registered rules rewrite the aspect amounts proposed for an item or a fluid, with each rule
 * seeing the previous rule's output. The item and fluid helpers fill the unused side of the
 * Context with an empty stack.
 */
package thaumcraft.api.aspects;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import vellenix.aspect.AspectAmounts;

import thaumcraft.api.util.ExtensionRegistry;

public class AspectProductionRules {
    /**
     * Producer must be non-null. fluid goes through copy() on the way in and out, and item goes
     * through m_41777_ both ways.
     */
    public record Context(String producer,ItemStack item,FluidStack fluid){public Context{producer=Objects.requireNonNull(producer);item=item.m_41777_();fluid=fluid.copy();}
        @Override public ItemStack item(){return item.m_41777_();}@Override public FluidStack fluid(){return fluid.copy();}}
    @FunctionalInterface public interface Rule{AspectAmounts apply(Context context,AspectAmounts proposed);}
    private static final ExtensionRegistry<Rule>RULES=new ExtensionRegistry<>();
    public static void register(String id,int priority,Rule rule){RULES.register(id,priority,rule);}
    /**
     * Rules run in entries() order on copies of the running result. A null return throws and
     * aborts the whole plan. With no rules, a copy of proposed is returned.
     */
    public static AspectAmounts plan(Context context,AspectAmounts proposed){AspectAmounts result=proposed.copy();for(var rule:RULES.entries())result=Objects.requireNonNull(rule.value().apply(context,result.copy())).copy();return result;}
    public static AspectAmounts item(String producer,ItemStack input,AspectAmounts proposed){return plan(new Context(producer,input,FluidStack.EMPTY),proposed);}
    public static AspectAmounts fluid(String producer,FluidStack input,AspectAmounts proposed){return plan(new Context(producer,ItemStack.f_41583_,input),proposed);}
    private AspectProductionRules(){}
}

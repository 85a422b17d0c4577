// Stand-in for Forge 47: an amount of a fluid.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    /**
     * Holds a null fluid; Forge's uses Fluids.EMPTY.
     */
    public static final FluidStack EMPTY = new FluidStack(null, 0);
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public FluidStack copy() { return new FluidStack(fluid, amount); }
}

package thaumcraft.api.aspects;

import vellenix.aspect.AspectAmounts;

/** Legacy-API amounts; copied in and out, so it never changes. */
public final class AspectList {
    private final AspectAmounts amounts;

    private AspectList(AspectAmounts amounts) { this.amounts = amounts; }

    /**
     * Copies on the way in, so later changes by the caller do not show here.
     */
    public static AspectList from(AspectAmounts amounts) { return new AspectList(amounts.copy()); }

    /**
     * Hands out a copy, so callers cannot change the held amounts.
     */
    public AspectAmounts unwrap() { return amounts.copy(); }
}

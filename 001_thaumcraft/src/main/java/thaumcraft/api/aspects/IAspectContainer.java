package thaumcraft.api.aspects;

/** A block entity holding aspects. */
public interface IAspectContainer {
    /**
     * Changes to the returned list never reach the container, since AspectList copies in and out.
     */
    AspectList getAspects();

    boolean accepts(vellenix.aspect.Aspect aspect);

    /** Most of the aspect this container can hold. */
    int capacity(vellenix.aspect.Aspect aspect);

    /** Returns the part of the amount that did not fit. */
    int addToContainer(vellenix.aspect.Aspect aspect, int amount);

    /** All or nothing. */
    boolean takeFromContainer(vellenix.aspect.Aspect aspect, int amount);
}

package vellenix.content;

import vellenix.aspect.Aspect;

/** Single-aspect essentia storage of a block entity; it holds one aspect at a time. */
public interface EssentiaVessel {
    /**
     * The most the vessel can hold of its single aspect.
     */
    int capacity();
    /** Null when empty. */
    Aspect aspect();
    int amount();
    boolean accepts(Aspect aspect);
    /** Returns the amount that did not fit. */
    int addToContainer(Aspect aspect, int amount);
    /** All or nothing. */
    boolean takeFromContainer(Aspect aspect, int amount);
}

package thaumcraft.common;

import unnamed.Item;

/**
 * Static settings shared by both sides.
 */
public class Config {
    public static Item itemGoggles = new Item(25012);
    /** Render id of the crucible's block renderer; the client proxy assigns it. */
    public static int blockCrucibleRI;
}

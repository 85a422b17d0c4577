package vellenix.research;

/**
 * Declares nothing but the Icon record.
 */
public interface InventoryAspectDisplay {
    /** One aspect icon drawn on an item tooltip or in the inventory. */
    record Icon() {}
}

package vellenix.aspect.item;

/** Handle given to item-aspect providers. */
public interface ItemAspectAccess {}

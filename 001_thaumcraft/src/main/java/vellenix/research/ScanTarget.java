package vellenix.research;

/** The thing being scanned: an item, entity, block or node. */
public interface ScanTarget {}

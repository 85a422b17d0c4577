package vellenix.research;

/**
 * Declares nothing but the Result record.
 */
public interface ScanRules {
    /** The outcome of applying a scan to a knowledge ledger. */
    record Result() {}
}

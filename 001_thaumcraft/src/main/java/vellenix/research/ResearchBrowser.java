package vellenix.research;

/**
 * Declares nothing but the Node record.
 */
public interface ResearchBrowser {
    /** One entry of the research browser screen. */
    record Node() {}
}

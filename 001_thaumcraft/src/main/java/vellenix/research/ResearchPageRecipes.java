package vellenix.research;

/**
 * Declares nothing but the Entry record.
 */
public interface ResearchPageRecipes {
    /** One recipe shown on a research page. */
    record Entry() {}
}

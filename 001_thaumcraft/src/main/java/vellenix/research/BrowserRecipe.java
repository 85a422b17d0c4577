package vellenix.research;

/** A recipe as shown to recipe viewers and the research browser. */
public record BrowserRecipe() {}

/*
 * A research entry known only by its key; equality follows the key.
 */
package thaumcraft.api.research;

public record ResearchItem(String key) {
}

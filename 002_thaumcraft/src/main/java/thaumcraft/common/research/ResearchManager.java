/*
 * Reads and extends the proxy's map of players to research keys.
 */
package thaumcraft.common.research;

import java.util.ArrayList;
import java.util.List;
import thaumcraft.common.Thaumcraft;

/** Completed research per player name, kept by the proxy. */
public class ResearchManager {
    /**
     * Returns null, not an empty list, for a player with no completed research.
     */
    public static List<String> getCompletedResearch(String player) {
        return Thaumcraft.proxy.getCompletedResearch().get(player);
    }

    public static void completeResearch(String player, String key) {
        List<String> done = Thaumcraft.proxy.getCompletedResearch().computeIfAbsent(player, p -> new ArrayList<>());
        // The contains check keeps each key once per player, in completion order.
        if (!done.contains(key)) {
            done.add(key);
        }
    }
}

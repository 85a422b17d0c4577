/*
 * One shared instance holds a mutable name-to-player map that callers edit directly.
 */
package thaumcraft.common;

import java.util.HashMap;
import java.util.Map;

/** The connected players by name. */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    public final Map<String, PlayerInfo> players = new HashMap<>();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }
}

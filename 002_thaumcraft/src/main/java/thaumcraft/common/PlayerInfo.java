package thaumcraft.common;

import unnamed.NetworkManager;

/** A connected player; spacePressed counts down the ticks a space (jump) press stays fresh. */
public class PlayerInfo {
    public final String name;
    public final NetworkManager networkManager;
    /**
     * Starts at 0: no fresh space press until one is recorded.
     */
    public int spacePressed;

    public PlayerInfo(String name, NetworkManager networkManager) {
        this.name = name;
        this.networkManager = networkManager;
    }
}

package thaumcraft.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The client's copy of the aura nodes by key: x, y, z, dimension, level, base level, key, flux, locked, type; and each node's previous level and flux. */
public class AuraManagerClient {
    /**
     * The fields are mixed types, so a reader must cast each one by its position in the list
     * above.
     */
    public static final Map<Integer, List<Serializable>> auraClientList = new HashMap<>();
    public static final Map<Integer, List<Short>> auraClientHistory = new HashMap<>();
}

package thaumcraft.api.config;

/** Default policy for added features; FOLLOW_CORE (addons only) takes the core's profile. */
public enum RevivalProfile {
    EVERYTHING, VANILLA, EASIEST, HARDEST, FOLLOW_CORE;

    /** This profile, or for FOLLOW_CORE the fallback (EVERYTHING if that also follows). */
    public RevivalProfile resolve(RevivalProfile fallback) {
        if (this != FOLLOW_CORE) return this;
        // A null fallback also gives EVERYTHING, so resolve never returns FOLLOW_CORE.
        return fallback == null || fallback == FOLLOW_CORE ? EVERYTHING : fallback;
    }
}

package thaumcraft.api.config;

/** Per-feature override: TRUE and FALSE win, DEFAULT takes the given default. */
public enum FeatureSetting {
    DEFAULT, TRUE, FALSE;

    /**
     * Example: FALSE.resolve(true) is false, DEFAULT.resolve(true) is true.
     */
    public boolean resolve(boolean defaultValue) {
        return switch (this) {
            case DEFAULT -> defaultValue;
            case TRUE -> true;
            case FALSE -> false;
        };
    }
}

package vellenix.content;

/** Natural node generation: a biome profile and local environment in, a node to place out. */
public final class AuraNodeGeneration {
    public record BiomeProfile() {}
    public record Environment() {}
    public record Result() {}

    /**
     * Only holds the generation records, so it is never instantiated.
     */
    private AuraNodeGeneration() {}
}

package thaumcraft.api.aspects;

import java.util.Objects;

/** Legacy-API handle of a catalog aspect. */
public record Aspect(vellenix.aspect.Aspect unwrap) {
    /**
     * A handle always wraps an aspect; null is rejected when it is built.
     */
    public Aspect { Objects.requireNonNull(unwrap); }
}

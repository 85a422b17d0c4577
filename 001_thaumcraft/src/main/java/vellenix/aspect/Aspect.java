/*
 * Immutable aspect record whose tag is split at its first colon into a namespace (thaumcraft when
 * there is no colon) and a path, which form its description key and texture location.
 */
package vellenix.aspect;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** One catalog aspect. Built-in tags are bare ("aer"), addon tags are "modid:name"; primals have no components. */
public record Aspect(String tag, String displayName, int color, List<Aspect> components) {
    public Aspect {
        Objects.requireNonNull(tag);
        Objects.requireNonNull(displayName);
        // List.copyOf freezes the components and rejects a null list or null elements.
        components = List.copyOf(components);
    }

    /**
     * For "aer" indexOf gives -1, so the namespace is thaumcraft and the path is substring(0),
     * "aer"; "mod:x" gives mod and x, and the texture mod:textures/aspects/x.png.
     */
    private String namespace() { int c = tag.indexOf(':'); return c < 0 ? "thaumcraft" : tag.substring(0, c); }
    private String path() { return tag.substring(tag.indexOf(':') + 1); }

    public boolean primal() { return components.isEmpty(); }
    public String descriptionKey() { return "aspect." + namespace() + "." + path() + ".desc"; }
    public ResourceLocation texture() { return new ResourceLocation(namespace() + ":textures/aspects/" + path() + ".png"); }
}

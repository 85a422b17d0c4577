package vellenix.content;

/** Something whose aspects are shown when a revealing raytrace hits it. */
public interface RevealedAspectContainer {}

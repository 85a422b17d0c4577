package vellenix.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import vellenix.aspect.Aspect;

/** What the lens shows for a scanned target: a title, its visible aspects and detail text. */
public record LensPacket(Component name, Map<Aspect, Integer> aspects, Component details) {
    /** The aspects are kept as an unmodifiable copy in their given order. */
    public LensPacket { aspects = Collections.unmodifiableMap(new LinkedHashMap<>(aspects)); }
}

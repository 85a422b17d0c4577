// Stand-in for Forge 47: a registry; a defaulted one answers unknown ids and values with its default.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();
    private final ResourceLocation defaultKey;

    ForgeRegistry(ResourceLocation defaultKey, V defaultValue) {
        this.defaultKey = defaultKey;
        if (defaultKey != null) register(defaultKey, defaultValue);
    }

    /**
     * The stub never locks a registry, so it accepts entries at any time, where Forge refuses
     * values added after its registries are frozen.
     */
    @Override public synchronized void register(ResourceLocation key, V value) {
        if (values.containsKey(key) || keys.containsKey(value)) throw new IllegalStateException("Duplicate registration " + key);
        values.put(key, value);
        keys.put(value, key);
    }

    @Override public synchronized ResourceLocation getKey(V value) { return keys.getOrDefault(value, defaultKey); }

    @Override public synchronized V getValue(ResourceLocation key) { return values.containsKey(key) ? values.get(key) : values.get(defaultKey); }
}

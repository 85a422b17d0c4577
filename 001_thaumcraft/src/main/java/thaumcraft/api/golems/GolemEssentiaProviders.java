/*
 * Finds an IEssentiaStorage for a block entity by asking registered providers in turn. Providers
 * sit in a TreeMap keyed by ResourceLocation, so they are asked in id order and the first non-null
 * answer wins.
 */
package thaumcraft.api.golems;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import thaumcraft.api.aspects.IEssentiaStorage;

public final class GolemEssentiaProviders {
    @FunctionalInterface
    public interface Provider {
        IEssentiaStorage find(BlockEntity entity, Direction side);
    }

    private static final SortedMap<ResourceLocation, Provider> PROVIDERS = new TreeMap<>();

    private GolemEssentiaProviders() {
    }

    /**
     * Synchronized putIfAbsent means a second registration under the same id throws instead of
     * replacing the first; a null id or provider fails with NullPointerException.
     */
    public static synchronized void register(ResourceLocation id, Provider provider) {
        if (PROVIDERS.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(provider)) != null) {
            throw new IllegalArgumentException("Duplicate golem essentia provider " + id);
        }
    }

    public static IEssentiaStorage find(BlockEntity entity, Direction side) {
        // A null entity, or one for which m_58901_ is true, yields null without asking any
        // provider.
        if (entity == null || entity.m_58901_())
            return null;

        for (Provider provider : PROVIDERS.values()) {
            IEssentiaStorage storage = provider.find(entity, side);
            if (storage != null)
                return storage;
        }

        return null;
    }
}

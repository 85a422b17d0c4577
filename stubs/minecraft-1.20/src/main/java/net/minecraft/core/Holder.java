// Stand-in for Minecraft 1.20.1: a registry entry holder with the tags bound to it.
package net.minecraft.core;

import java.util.Collection;
import java.util.Set;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean m_203656_(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private Set<TagKey<T>> tags = Set.of();

        public Reference() {}

        @Override public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }

        /** Replaces the bound tags, as a data-pack reload does. */
        public void m_205769_(Collection<TagKey<T>> tags) { this.tags = Set.copyOf(tags); }
    }
}

/*
 * Holds uniquely identified extensions whose ids must be namespaced, and publishes them as an
 * immutable list sorted by priority, highest first, with ties ordered by id. Registration is
 * synchronized and replaces the volatile snapshot, so entries() readers need no lock and always
 * see a complete list.
 */
package thaumcraft.api.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ExtensionRegistry<T> {
	public record Entry<T>(String id, int priority, T value) {
	}

	private final Map<String, Entry<T>> entries = new HashMap<>();
	private volatile List<Entry<T>> snapshot = List.of();

	public synchronized void register(String id, int priority, T value) {
		if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+"))
			throw new IllegalArgumentException("Namespaced extension ID required: " + id);
		var entry = new Entry<>(id, priority, Objects.requireNonNull(value));
		if (entries.putIfAbsent(id, entry) != null)
			throw new IllegalArgumentException("Duplicate extension " + id);
		var ordered = new ArrayList<>(entries.values());
		ordered.sort(Comparator.comparingInt(Entry<T>::priority).reversed().thenComparing(Entry::id));
		snapshot = List.copyOf(ordered);
	}

	public List<Entry<T>> entries() {
		return snapshot;
	}
}

/*
 * Builds a JSON table of rod capacities and cap aspect costs and answers lookups from the server
 * copy or the client copy, chosen by EffectiveSide. refreshServer rebuilds the server table from
 * the WandParts defaults plus registered addon overrides. accept installs a copy of received
 * values on the client, and clearClient empties them. Lookups return the caller's fallback when no
 * table, rod, cap or aspect entry exists.
 */
package thaumcraft.api.wands;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraftforge.fml.util.thread.EffectiveSide;

import vellenix.aspect.TCAspects;
import vellenix.content.WandParts;

public class WandAttributes {
	private static final Map<String, IntSupplier> CAPACITY = new TreeMap<>();
	private static final Map<String, Supplier<Map<String, Float>>> COST = new TreeMap<>();
	private static volatile JsonObject server = new JsonObject();
	private static volatile JsonObject client = new JsonObject();

	private static void owned(String namespace, String id) {
		// An override id must begin with its namespace and a colon, and the namespace may be
		// neither blank nor thaumcraft: namespace foo accepts foo:rod but not bar:rod.
		if (!id.startsWith(namespace + ":") || namespace.equals("thaumcraft") || namespace.isBlank())
			throw new IllegalArgumentException("Attribute override must own its addon namespace: " + id);
	}

	public static synchronized void registerCapacity(String namespace, String rod, IntSupplier supplier) {
		owned(namespace, rod);
		WandParts.Rod.require(rod);
		if (CAPACITY.putIfAbsent(rod, Objects.requireNonNull(supplier)) != null)
			throw new IllegalArgumentException("Duplicate rod override " + rod);
	}

	public static synchronized void registerCosts(String namespace, String cap,
			Supplier<Map<String, Float>> supplier) {
		owned(namespace, cap);
		WandParts.Cap.require(cap);
		if (COST.putIfAbsent(cap, Objects.requireNonNull(supplier)) != null)
			throw new IllegalArgumentException("Duplicate cap override " + cap);
	}

	public static synchronized JsonObject refreshServer() {
		var result = new JsonObject();
		var rods = new JsonObject();
		var caps = new JsonObject();
		for (var rod : WandParts.Rod.values()) {
			var supplier = CAPACITY.get(rod.tag);
			int capacity = supplier == null ? rod.capacity : supplier.getAsInt();
			// Every rod gets an entry, from an override or its default, passed through
			// WandPropertyLayers.resolveCapacity; caps appear only when overridden.
			rods.addProperty(rod.tag, WandPropertyLayers.resolveCapacity(rod.tag, capacity));
		}
		COST.forEach((id, supplier) -> {
			var costs = new JsonObject();
			supplier.get().forEach((aspect, value) -> {
				// One non-finite value or one outside 0..100 aborts the refresh before server is
				// replaced, leaving the previous table in use.
				if (!Float.isFinite(value) || value < 0 || value > 100)
					throw new IllegalArgumentException("Invalid cost " + id);
				if (!aspect.equals("*"))
					TCAspects.catalog().require(aspect);
				costs.addProperty(aspect, value);
			});
			caps.add(id, costs);
		});
		result.add("rods", rods);
		result.add("caps", caps);
		server = result;
		return result.deepCopy();
	}

	public static void accept(JsonObject values) {
		client = values.deepCopy();
	}

	public static void clearClient() {
		client = new JsonObject();
	}

	private static JsonObject current() {
		return EffectiveSide.get().isServer() ? server : client;
	}

	public static int capacity(String rod, int fallback) {
		var rods = current().getAsJsonObject("rods");
		return rods == null || !rods.has(rod) ? fallback : rods.get(rod).getAsInt();
	}

	public static float cost(String cap, String aspect, float fallback) {
		var caps = current().getAsJsonObject("caps");
		if (caps == null || !caps.has(cap))
			return fallback;
		var value = caps.getAsJsonObject(cap);
		// Lookup order is the exact aspect, then the cap's * wildcard, then fallback.
		return value.has(aspect) ? value.get(aspect).getAsFloat()
				: value.has("*") ? value.get("*").getAsFloat() : fallback;
	}
}

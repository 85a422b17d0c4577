package thaumcraft.api.visnet;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import vellenix.aspect.Aspect;

public interface VisEndpoint {
	/**
	 * Graph identity of an endpoint; the position is stored as an immutable copy.
	 */
	record Key(BlockPos position, ResourceLocation id) {
		/**
		 * Stores an immutable copy of the position, so later changes to a mutable position cannot
		 * alter the key.
		 */
		public Key {
			position = position.m_7949_();
			Objects.requireNonNull(id);
		}
	}

	Level level();

	Key key();

	boolean valid();

	int range();

	boolean source();

	/**
	 * Endpoints default to passing vis onward, having no attunement (-1) and connecting to every
	 * other endpoint.
	 */
	default boolean relay() {
		return true;
	}

	default byte attunement() {
		return -1;
	}

	default Vec3 point() {
		return Vec3.m_82512_(key().position());
	}

	default boolean connectsTo(VisEndpoint other) {
		return true;
	}

	/**
	 * Draws up to the requested amount and returns what was drawn; the default refuses.
	 */
	default int drain(Aspect aspect, int requested) {
		return 0;
	}

	default void consumed(Aspect aspect, int amount) {
	}

	default void consumerDrain(BlockPos consumer, Aspect aspect, int amount) {
	}

	default void parentChanged(VisEndpoint parent) {
	}
}

/*
 * Records which actor a proxy entity acts for, with an optional Origin. resolveContext returns the
 * bound actor only while its weak reference is live, it passes m_6084_ and its m_9236_ is the same
 * object as the proxy's. Otherwise it drops the binding and treats the proxy as its own actor.
 * canTarget and canDecompose judge targets against that resolved actor.
 */
package thaumcraft.api.wands;

import com.google.common.collect.MapMaker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class WandActors {
	public record Origin(ResourceLocation kind, GlobalPos device, UUID owner, UUID operation) {
		public Origin {
			Objects.requireNonNull(kind);
		}
	}

	public record ActorContext(Entity actor, Optional<Origin> origin) {
		public ActorContext {
			Objects.requireNonNull(actor);
			Objects.requireNonNull(origin);
		}
	}

	private record Binding(WeakReference<Entity> actor, Origin origin) {
	}

	// Concurrent map with weak proxy keys, so bindings do not keep entities alive.
	private static final Map<Entity, Binding> ACTORS = new MapMaker().weakKeys().makeMap();

	private WandActors() {
	}

	public static void bind(Entity proxy, Entity actor) {
		bind(proxy, new ActorContext(actor, Optional.empty()));
	}

	public static void bind(Entity proxy, ActorContext context) {
		// A missing origin is stored as null and turned back into an empty Optional on resolve.
		ACTORS.put(Objects.requireNonNull(proxy), new Binding(new WeakReference<>(context.actor()), context.origin().orElse(null)));
	}

	public static void unbind(Entity proxy) {
		ACTORS.remove(proxy);
	}

	public static ActorContext resolveContext(Entity proxy) {
		Objects.requireNonNull(proxy);
		Binding binding = ACTORS.get(proxy);
		Entity actor = binding == null ? null : binding.actor().get();
		if (actor != null && actor.m_6084_() && actor.m_9236_() == proxy.m_9236_())
			return new ActorContext(actor, Optional.ofNullable(binding.origin()));
		// Stale bindings are removed here rather than waiting for garbage collection.
		if (binding != null)
			ACTORS.remove(proxy);
		return new ActorContext(proxy, Optional.empty());
	}

	public static Entity resolve(Entity proxy) {
		return proxy == null ? null : resolveContext(proxy).actor();
	}

	public static boolean canTarget(Entity proxy, Entity target) {
		Entity actor = resolve(proxy);
		// A proxy without a live binding may target anything except itself.
		if (actor == proxy)
			return target != proxy;
		// A bound proxy rejects its actor and anything the actor's m_7307_ reports. For a Mob
		// actor with a living target, it also rejects anything m_6779_ refuses.
		return target != actor && !actor.m_7307_(target) && (!(actor instanceof Mob mob)
				|| !(target instanceof LivingEntity living) || mob.m_6779_(living));
	}

	public static boolean canDecompose(Entity proxy, Entity target) {
		// With a live binding only living targets qualify.
		return resolve(proxy) == proxy ? canTarget(proxy, target) : target instanceof LivingEntity && canTarget(proxy, target);
	}
}

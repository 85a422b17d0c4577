/*
 * Delivers research book session events, each an Observation tagged with a Stage, to every
 * registered observer. observe calls observers in the order the registry yields them. A
 * RuntimeException from one observer is logged and delivery continues to the rest. The
 * four-argument overload only wraps its arguments in an Observation.
 */
package thaumcraft.api.research;

import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

import thaumcraft.api.util.ExtensionRegistry;

/** Observers notified of research book session stages. */
public final class ResearchBookLifecycle {
    public enum Stage { SERVER_ATTEMPT, SESSION_CREATED, SYNC_SENT, PACKET_RECEIVED, SCREEN_CREATED,
        REJECTED, FAILED, CLOSED }
    public record Observation(Stage stage, UUID player, UUID session, String detail) {}
    private static final ExtensionRegistry<Consumer<Observation>> OBSERVERS = new ExtensionRegistry<>();

    private ResearchBookLifecycle() {}

    public static void registerObserver(String id, int priority, Consumer<Observation> observer) {
        OBSERVERS.register(id, priority, observer);
    }

    /**
     * All observers receive the same Observation instance. A Throwable that is not a
     * RuntimeException escapes the catch and ends delivery.
     */
    public static void observe(Observation event) {
        for (var entry : OBSERVERS.entries()) {
            try { entry.value().accept(event); }
            catch (RuntimeException error) {
                LoggerFactory.getLogger(ResearchBookLifecycle.class)
                        .warn("Book observer failed: " + entry.id(), error);
            }
        }
    }

    public static void observe(Stage stage, UUID player, UUID session, String detail) {
        observe(new Observation(stage, player, session, detail));
    }
}

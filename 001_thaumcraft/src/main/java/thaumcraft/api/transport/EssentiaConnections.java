/*
 * Decides whether an essentia transport connection is made to a neighbouring block entity on a
 * given face, letting registered rules override a caller-supplied default. Rules are asked in the
 * order RULES.entries() yields them; each may pass, connect or disconnect, and the first answer
 * that is not PASS is final.
 */
package thaumcraft.api.transport;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import thaumcraft.api.util.ExtensionRegistry;

public final class EssentiaConnections {
    public enum Decision { PASS, CONNECT, DISCONNECT }
    public record Context(BlockEntity neighbor, Direction neighborFace) {}

    private static final ExtensionRegistry<Function<Context, Decision>> RULES = new ExtensionRegistry<>();

    private EssentiaConnections() {}

    public static void register(String id, int priority, Function<Context, Decision> rule) {
        RULES.register(id, priority, rule);
    }

    /**
     * Missing neighbor or face returns false even when fallback is true. A new Context is built
     * for each rule, and a null decision throws; fallback applies only when every rule answers
     * PASS or none is registered.
     */
    public static boolean connects(BlockEntity neighbor, Direction face, boolean fallback) {
        if (neighbor == null || face == null) return false;
        for (ExtensionRegistry.Entry<Function<Context, Decision>> entry : RULES.entries()) {
            Decision decision = Objects.requireNonNull(entry.value().apply(new Context(neighbor, face)));
            if (decision != Decision.PASS) return decision == Decision.CONNECT;
        }
        return fallback;
    }
}

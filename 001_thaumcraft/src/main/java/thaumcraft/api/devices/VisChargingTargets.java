/*
 * Routes a charger's vis into the block entity it targets through registered adapters. process()
 * builds a Context and asks each adapter, in ADAPTERS.entries() order, whether it handles the
 * target; only the first that does runs charge. The Context forwards allowance and spending to the
 * charger, and changed() marks and updates the target when charge reports a change.
 */
package thaumcraft.api.devices;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import vellenix.aspect.Aspect;
import vellenix.content.WorkbenchChargerBlockEntity;

import thaumcraft.api.util.ExtensionRegistry;

/** Adapters that let a workbench charger charge other block entities. */
public final class VisChargingTargets {
    public record Context(WorkbenchChargerBlockEntity source, BlockEntity target) {
        public int allowance(Aspect aspect, int requested) { return source.chargeAllowance(aspect, requested); }
        public int pay(Aspect aspect, int requested) { return source.consumeVis(aspect, requested); }
        public void changed() {
            target.m_6596_();
            Level level = target.m_58904_();
            // The m_7260_ update with flag 2 is sent only when the target has a level whose
            // f_46443_ is false; m_6596_ runs either way.
            if (level != null && !level.f_46443_) level.m_7260_(target.m_58899_(), target.m_58900_(), target.m_58900_(), 2);
        }
    }

    public interface Target { boolean charge(Context context); }
    private static final ExtensionRegistry<Function<Context, Optional<Target>>> ADAPTERS = new ExtensionRegistry<>();

    private VisChargingTargets() {}
    public static void register(String id, int priority, Function<Context, Optional<Target>> adapter) {
        ADAPTERS.register(id, priority, adapter);
    }

    /** @return true when an adapter owned the target, independent of whether it changed. */
    public static boolean process(WorkbenchChargerBlockEntity source, BlockEntity target) {
        if (target == null) return false;
        var context = new Context(source, target);
        for (var entry : ADAPTERS.entries()) {
            // Adapters must return an Optional, never null; an empty one passes the target to the
            // next adapter.
            var adapter = Objects.requireNonNull(entry.value().apply(context));
            if (adapter.isEmpty()) continue;
            // True is returned even when charge changed nothing, so later adapters never see a
            // claimed target.
            if (adapter.get().charge(context)) context.changed();
            return true;
        }
        return false;
    }
}

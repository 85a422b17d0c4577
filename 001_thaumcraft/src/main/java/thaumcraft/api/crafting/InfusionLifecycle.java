/*
 * Keeps three priority registries for infusion: result transforms, commit participants and
 * completion observers. transform passes a proposed result through each transform in the order
 * entries() returns them, and rulesVersion summarizes those transforms as a string. commit runs
 * the participants and the write of the result into the center pedestal as one all-or-none
 * InfusionCommit.execute call. Observers are called only after that call reports success.
 */
package thaumcraft.api.crafting;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import net.minecraft.world.item.ItemStack;

import vellenix.content.ArcanePedestalBlockEntity;
import vellenix.content.InfusionMatrixBlockEntity;

import thaumcraft.api.util.ExtensionRegistry;
import thaumcraft.api.wands.MagicOperationRules;

public final class InfusionLifecycle {
    public record Context(InfusionMatrixBlockEntity matrix, ArcanePedestalBlockEntity center, String playerName,
                          ItemStack result, MagicOperationRules.Context activation) {
        /**
         * Both the constructor and the accessor route result through m_41777_, so the stored field
         * itself is never handed out.
         */
        public Context { result = result.m_41777_(); }
        @Override public ItemStack result() { return result.m_41777_(); }
    }
    /**
     * version is read only by rulesVersion; operation is used only by transform.
     */
    private record Transform(String version, UnaryOperator<ItemStack> operation) {}
    private static final ExtensionRegistry<Transform> TRANSFORMS = new ExtensionRegistry<>();
    private static final ExtensionRegistry<Function<Context, Optional<InfusionCommit.Operation>>> PARTICIPANTS = new ExtensionRegistry<>();
    private static final ExtensionRegistry<Consumer<Context>> OBSERVERS = new ExtensionRegistry<>();
    private InfusionLifecycle() {}

    public static void registerResultTransform(String id, int priority, String version, UnaryOperator<ItemStack> operation) {
        // Only version is null-checked here; a null operation surfaces as a NullPointerException
        // when transform runs.
        TRANSFORMS.register(id, priority, new Transform(Objects.requireNonNull(version), operation));
    }
    public static String rulesVersion() {
        // Example: entries a with version "2" and b with version "1" give "a=2;b=1"; no transforms
        // give an empty string.
        return TRANSFORMS.entries().stream().map(entry -> entry.id() + "=" + entry.value().version()).collect(Collectors.joining(";"));
    }
    public static ItemStack transform(ItemStack proposed) {
        ItemStack result = proposed.m_41777_();
        for (ExtensionRegistry.Entry<Transform> entry : TRANSFORMS.entries()) {
            // Transforms f then g yield g(f(proposed)); a null return throws and stops the whole
            // chain.
            result = Objects.requireNonNull(entry.value().operation().apply(result.m_41777_())).m_41777_();
        }
        return result;
    }
    public static void registerCommitParticipant(String id, int priority, Function<Context, Optional<InfusionCommit.Operation>> participant) {
        PARTICIPANTS.register(id, priority, participant);
    }
    public static void observeCompleted(String id, int priority, Consumer<Context> observer) {
        OBSERVERS.register(id, priority, observer);
    }

    /** Apply the result and external participants as all-or-none; notify only after complete success. */
    public static boolean commit(Context context) {
        // Snapshot taken before any participant runs; the content operation refuses to write
        // unless slot 0 still matches it.
        ItemStack before = context.center().m_8020_(0).m_41777_();
        ArrayList<Supplier<? extends InfusionCommit.Operation>> suppliers = new ArrayList<>();
        // Participant functions are deferred into suppliers so they run inside execute, where a
        // thrown exception rolls back what was prepared so far.
        for (ExtensionRegistry.Entry<Function<Context, Optional<InfusionCommit.Operation>>> entry : PARTICIPANTS.entries())
            suppliers.add(() -> entry.value().apply(context).orElseGet(() -> new InfusionCommit.Operation() {
                @Override public boolean validate() { return true; }
                @Override public boolean commit() { return true; }
                @Override public void abort() {}
            }));
        boolean committed = InfusionCommit.execute(suppliers, new InfusionCommit.Operation() {
            // Set just before the write, so abort restores the old item only if setFromInfusion
            // was actually reached.
            private boolean attempted;
            @Override public boolean validate() { return !context.center().m_58901_() && ItemStack.m_41728_(before, context.center().m_8020_(0)); }
            @Override public boolean commit() {
                // Content runs last in execute, so earlier participants may have changed the
                // pedestal since the validation pass.
                if (!validate()) return false;
                attempted = true; context.center().setFromInfusion(context.result());
                // A stored item that differs from the result fails the commit; since attempted is
                // already true, the rollback also restores the pedestal.
                return ItemStack.m_41728_(context.result(), context.center().m_8020_(0));
            }
            @Override public void abort() { if (attempted) context.center().setFromInfusion(before); }
        });
        // Observer failures are logged by id and never change the returned outcome.
        if (committed) for (ExtensionRegistry.Entry<Consumer<Context>> entry : OBSERVERS.entries()) {
            try { entry.value().accept(context); } catch (RuntimeException e) {
                LogUtils.getLogger().error("Infusion observer {} failed after commit", entry.id(), e);
            }
        }
        return committed;
    }
}

package thaumcraft.api.crafting;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Runs a group of world changes as all-or-none, with observers called only once every change has
 * stuck.
 */
public final class InfusionCommit {
    public interface Operation {
        /** Verify that every precondition still holds; do not mutate the world. */
        boolean validate();

        /** Apply a previously valid operation. Return false for expected conflicts. */
        boolean commit();

        /** Restore any state changed by {@link #commit()}; invoked in reverse order on every failure. */
        void abort();

        /** Run only after every operation and the final content commit have succeeded; defaults to no-op. */
        default void completed() {}
    }

    private InfusionCommit(){}

    /**
     * Execute prepared work as validate-all, commit-all, then completion-only-on-true. The content commit is
     * mandatory. Any preparation, validation or commit failure aborts every prepared operation in reverse
     * order; completions are observed only after every commit has succeeded.
     */
    public static boolean execute(List<? extends Supplier<? extends Operation>> prepare, Operation content) {
        ArrayList<Operation> operations = new ArrayList<>();
        boolean succeeded = false;
        try {
            // Preparation happens inside the try, so an operation built before a later supplier
            // throws is still aborted.
            for (Supplier<? extends Operation> op : prepare) operations.add(Objects.requireNonNull(op.get()));
            // The content operation always goes last: it validates and commits after every
            // prepared operation.
            operations.add(Objects.requireNonNull(content));
            for (Operation op : operations) if (!op.validate()) return false;
            for (Operation op : operations) if (!op.commit()) return false;
            // Set before completions so that a failing observer can never trigger the rollback in
            // finally.
            succeeded = true;
            for (Operation op : operations) {
                try {
                    op.completed();
                } catch (RuntimeException e) {
                    // Content is already committed; notification failure must not authorize rollback.
                    LogUtils.getLogger().error("Infusion completion observer failed; output remains committed", e);
                }
            }
            return true;
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Infusion commit aborted", e);
            return false;
        } finally {
            // Every operation is aborted here, including ones never committed, so abort must
            // tolerate being called without a commit.
            if (!succeeded) {
                // Roll back even operations whose own commit method did not complete.
                for (int i = operations.size()-1; i >= 0; i--) {
                    try {
                        operations.get(i).abort();
                    } catch (RuntimeException e) {
                        // A failing abort is logged and the rest still roll back, so one bad
                        // operation cannot block the others.
                        LogUtils.getLogger().error("Infusion rollback failed", e);
                    }
                }
            }
        }
    }
}

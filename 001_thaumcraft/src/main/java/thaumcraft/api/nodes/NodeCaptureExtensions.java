/*
 * Lets registered providers choose the block state and extra tag data used when a node's block is
 * replaced by a node jar. plan asks providers in the order the registry yields them and falls back
 * to the given state with an empty tag. Capture.initialize later merges the extension tag into the
 * jar's data. Context and Capture pass their tags through m_6426_ both when built and when read.
 */
package thaumcraft.api.nodes;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vellenix.content.NodeJarBlockEntity;
import vellenix.content.NodeJarData;

import thaumcraft.api.util.ExtensionRegistry;

/** Captures node state before its block is replaced by a node jar. */
public final class NodeCaptureExtensions {
    public record Context(Level level, BlockPos center, BlockEntityType<?> sourceType,
                          CompoundTag saved, NodeJarData contents) {
        /**
         * center goes through m_7949_ and saved through m_6426_ at construction, and saved again
         * on every read.
         */
        public Context { center = center.m_7949_(); saved = saved.m_6426_(); }
        public CompoundTag saved() { return saved.m_6426_(); }
    }
    public record Capture(BlockState state, CompoundTag extensions) {
        public Capture {
            Objects.requireNonNull(state);
            extensions = extensions.m_6426_();
        }
        public CompoundTag extensions() { return extensions.m_6426_(); }
        /**
         * Returns at once when m_128456_ holds for extensions. For each key, an existing entry in
         * the jar data that does not equal an empty CompoundTag makes it throw; otherwise the
         * value is stored, and only after the loop is the data written back with m_142466_ and
         * m_6596_. A conflict on a later key throws before that write-back.
         */
        public void initialize(NodeJarBlockEntity jar) {
            if (extensions.m_128456_()) return;
            var data = jar.m_187482_();
            for (var key : extensions.m_128431_()) {
                if (data.m_128441_(key) && !data.m_128423_(key).equals(new CompoundTag()))
                    throw new IllegalArgumentException("Capture extension overwrites node data: " + key);
                data.m_128365_(key, Objects.requireNonNull(
                        extensions.m_128423_(key)).m_6426_());
            }
            jar.m_142466_(data);
            jar.m_6596_();
        }
    }
    private static final ExtensionRegistry<Function<Context, Optional<Capture>>> PROVIDERS =
            new ExtensionRegistry<>();

    private NodeCaptureExtensions() {}

    public static void register(String id, int priority, Function<Context, Optional<Capture>> provider) {
        PROVIDERS.register(id, priority, provider);
    }

    public static Capture plan(Context context, BlockState fallback) {
        // The first provider returning a non-empty Optional wins. A provider returning null fails
        // with NullPointerException rather than being skipped.
        for (var entry : PROVIDERS.entries()) {
            var capture = Objects.requireNonNull(entry.value().apply(context));
            if (capture.isPresent()) return capture.get();
        }
        return new Capture(fallback, new CompoundTag());
    }
}

/*
 * Attaches registered components to block entities that implement Host and drives them through the
 * host's lifecycle. register() records, per component ID, a factory, the host class it applies to
 * and a save version. Each host's Store creates matching components lazily in ensure(), which runs
 * when components are queried, ticked, saved, notified or removed. Store.load and Store.save keep
 * each component's data in a DeviceExtensions compound as a Version/Data pair and can also read
 * and mirror a top-level tag named by the legacy name. invalidate, revive and beforeRemove flip
 * the flags that gate creation, lookup and capabilities.
 */
package thaumcraft.api.devices;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import thaumcraft.api.util.ExtensionRegistry;

/**
 * Public component lifecycle shared by extensible block entities and removal paths.
 * Saved component data is versioned per component.
 */
public final class DeviceExtensions {
    public enum Removal { DESTROYED, REPLACED, MOVED, UNLOADED }
    public enum InventoryChange { REPLACED, EXTRACTED, CLEARED, PROCESS_RESULT }

    public interface Host { Store extensions(); }

    public interface Component {
        default void extensionAttached() {}
        default void extensionTick() {}
        default CompoundTag extensionSave() { return new CompoundTag(); }
        default void extensionLoad(CompoundTag tag) {}
        default void extensionInventoryChanged(InventoryChange change) {}
        default void extensionRemoved(Removal reason) {}
        default void extensionInvalidate() {}
        default void extensionRevive() {}
        default <T> LazyOptional<T> extensionCapability(Capability<T> capability, Direction side) { return LazyOptional.empty(); }
    }

    public record Key<C extends Component>(String id, Class<C> type) {
        public Key {
            // IDs must be namespace:path using lowercase letters, digits, _ . and -, with / also
            // allowed in the path, for example mymod:heat_sink.
            if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+"))
                throw new IllegalArgumentException("Invalid component id");
            Objects.requireNonNull(type);
        }
    }

    private record Registration(Key<?> key, Class<? extends BlockEntity> host, int version, String legacy,
                                Function<BlockEntity, ? extends Component> create) {}

    private static final ExtensionRegistry<Registration> REGISTRY = new ExtensionRegistry<>();

    private DeviceExtensions() {}

    public static <H extends BlockEntity, C extends Component> void register(
            Key<C> key, int priority, Class<H> hostType, int version, String legacyName, Function<H, C> create) {
        if (version < 1) throw new IllegalArgumentException("Component version must be positive");
        // The wrapper accepts any BlockEntity, and its cast succeeds only for hostType instances,
        // which ensure() checks first. A null legacyName becomes the empty string, which save()
        // treats as having no legacy tag.
        REGISTRY.register(key.id(), priority, new Registration(key, hostType, version,
                legacyName == null ? "" : legacyName, value -> create.apply(hostType.cast(value))));
    }

    public static <C extends Component> Optional<C> component(BlockEntity host, Key<C> key) {
        // Empty for hosts that do not implement Host and whenever host.m_58901_() is true.
        return host instanceof Host owner && !host.m_58901_() ? owner.extensions().get(key) : Optional.empty();
    }

    public static final class Store {
        private final BlockEntity host;
        /**
         * Top-level keys of the host's own saved data, which load() never copies into legacy.
         */
        private final Set<String> nativeFields;
        private final Map<String, Component> components = new LinkedHashMap<>();
        /**
         * pending holds the last loaded DeviceExtensions compound keyed by component ID, and
         * legacy holds the other compound-valued top-level tags.
         */
        private CompoundTag pending = new CompoundTag();
        private CompoundTag legacy = new CompoundTag();
        private boolean capsValid = true;
        private boolean removed;

        public Store(BlockEntity host, String... nativeFields) {
            this.host = host;
            this.nativeFields = new HashSet<>(List.of(nativeFields));
        }

        private void ensure() {
            // Nothing is created before the host has a level, or once the host or this store
            // counts as removed.
            if (host.m_58904_() == null || host.m_58901_() || removed) return;
            for (var entry : REGISTRY.entries()) {
                var registration = entry.value();
                var id = entry.id();
                if (!registration.host().isInstance(host) || components.containsKey(id)) continue;
                var stateTag = pending.m_128469_(id);
                // A saved entry whose version differs from the registration's keeps that component
                // absent, so get() returns empty for it, while save() still carries the old entry
                // over from pending.
                if (pending.m_128441_(id) && stateTag.m_128451_("Version") != registration.version()) continue;
                Component component = Objects.requireNonNull(registration.create().apply(host));
                try {
                    // Saved Data takes precedence; without a saved entry, the component loads from
                    // the legacy tag under its registered legacy name.
                    component.extensionLoad(pending.m_128441_(id)
                            ? stateTag.m_128469_("Data").m_6426_()
                            : legacy.m_128469_(registration.legacy()).m_6426_());
                    component.extensionAttached();
                    // A component created after invalidate() starts invalidated, like those
                    // already present.
                    if (!capsValid) component.extensionInvalidate();
                    components.put(id, component);
                } catch (RuntimeException e) { component.extensionInvalidate(); throw e; }
            }
        }

        public <C extends Component> Optional<C> get(Key<C> key) {
            if (removed || host.m_58901_()) return Optional.empty();
            ensure();
            var value = components.get(key.id());
            // The type check stops a key with a matching ID but another class from returning a
            // wrongly typed component.
            return key.type().isInstance(value) ? Optional.of(key.type().cast(value)) : Optional.empty();
        }

        public void tick() {
            ensure();
            if (host.m_58904_() == null || host.m_58904_().f_46443_ || removed) return;
            // Iterating a copy lets callbacks add or remove components without a
            // ConcurrentModificationException.
            for (var component : List.copyOf(components.values())) component.extensionTick();
        }

        public void inventoryChanged(InventoryChange change) {
            ensure();
            for (var component : List.copyOf(components.values())) component.extensionInventoryChanged(change);
        }

        public void load(CompoundTag parent) {
            pending = parent.m_128469_("DeviceExtensions").m_6426_();
            legacy = new CompoundTag();
            // Compound-valued keys other than native fields and the reserved DeviceExtensions,
            // ForgeData and ForgeCaps keys are kept as possible legacy data.
            for (var key : parent.m_128431_())
                if (parent.m_128423_(key) instanceof CompoundTag && !nativeFields.contains(key)
                        && !Set.of("DeviceExtensions", "ForgeData", "ForgeCaps").contains(key))
                    legacy.m_128365_(key, parent.m_128423_(key).m_6426_());
            // Only existing components are reloaded here; the others pick up the new data on their
            // next ensure().
            for (var entry : REGISTRY.entries()) {
                var component = components.get(entry.id());
                if (component == null) continue;
                var registration = entry.value();
                var stateTag = pending.m_128469_(entry.id());
                // A version change on reload invalidates and drops the existing component rather
                // than feeding it data in another format.
                if (pending.m_128441_(entry.id()) && stateTag.m_128451_("Version") != registration.version()) {
                    component.extensionInvalidate();
                    components.remove(entry.id());
                    continue;
                }
                component.extensionLoad(pending.m_128441_(entry.id())
                        ? stateTag.m_128469_("Data").m_6426_()
                        : legacy.m_128469_(registration.legacy()).m_6426_());
            }
        }

        public void save(CompoundTag parent) {
            ensure();
            // Starting from the loaded state keeps entries for absent components, such as those
            // skipped for a version mismatch.
            var state = pending.m_6426_();
            for (var key : legacy.m_128431_())
                if (!parent.m_128441_(key)) parent.m_128365_(key, legacy.m_128423_(key).m_6426_());
            for (var entry : REGISTRY.entries()) {
                var component = components.get(entry.id());
                if (component == null) continue;
                var registration = entry.value();
                var data = component.extensionSave().m_6426_();
                var wrapped = new CompoundTag();
                wrapped.m_128405_("Version", registration.version());
                wrapped.m_128365_("Data", data);
                state.m_128365_(entry.id(), wrapped);
                // The legacy-named tag is then overwritten with the current data as well.
                if (!registration.legacy().isEmpty()) parent.m_128365_(registration.legacy(), data.m_6426_());
            }
            if (!state.m_128456_()) parent.m_128365_("DeviceExtensions", state);
        }

        public <T> LazyOptional<T> capability(Capability<T> capability, Direction side) {
            if (!capsValid || removed || host.m_58901_()) return LazyOptional.empty();
            ensure();
            // The first component in creation order that offers the capability wins.
            for (var component : components.values()) {
                var found = component.extensionCapability(capability, side);
                if (found.isPresent()) return found;
            }
            return LazyOptional.empty();
        }

        public void invalidate() {
            if (!capsValid) return;
            capsValid = false;
            for (var component : components.values()) component.extensionInvalidate();
        }

        public void revive() {
            if (capsValid && !removed) return;
            removed = false;
            capsValid = true;
            for (var component : components.values()) { component.extensionAttached(); component.extensionRevive(); }
        }

        public void beforeRemove(Removal reason) {
            if (removed) return;
            ensure();
            // removed is set before the callbacks, so get() and capability() return empty while
            // components handle removal; the early return makes a second removal do nothing until
            // revive().
            removed = true;
            for (var component : List.copyOf(components.values())) component.extensionRemoved(reason);
            invalidate();
        }

        public void unload() { beforeRemove(Removal.UNLOADED); }
    }
}

/*
 * Adapts block entities to IEssentiaStorage and moves essentia between storages. resolve tries
 * registered providers first in id order, then the entity itself if it implements the interface.
 * After that come built-in wrappers for reservoirs, alchemy furnace parts, vessels and aspect
 * containers, and otherwise an empty storage. Handle and detached look the owner up again on every
 * call, check each transfer result and signal changes after real moves. EssentiaTransport face
 * rules gate input and output, and a null side means inventory access, which bypasses them.
 * transfer plans with simulated calls, then moves the essentia and returns anything the
 * destination rejects to the source.
 */
package thaumcraft.api.aspects;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.content.AdvancedAlchemyBlockEntity;
import vellenix.content.EssentiaReservoirBlockEntity;
import vellenix.content.EssentiaTransport;
import vellenix.content.EssentiaVessel;

/**
 * Central TC4 essentia-storage dispatcher.
 *
 * <p>Providers are small adapters from concrete block entities to the
 * {@link IEssentiaStorage} contract.  Addon mods can register additional adapters.</p>
 */
public class EssentiaStorageApi {
    /**
     * The TreeMap orders providers by id, which fixes the order in which resolve and supports ask
     * them; the first non-null answer wins.
     */
    private static final SortedMap<ResourceLocation, Provider> PROVIDERS = new TreeMap<>();

    public static synchronized void register(ResourceLocation id, Provider provider) {
        // Registering the same id twice throws instead of replacing the first provider.
        if (PROVIDERS.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(provider)) != null)
            throw new IllegalArgumentException("Duplicate essentia provider " + id);
    }

    @FunctionalInterface
    public interface Provider { IEssentiaStorage find(BlockEntity entity, Direction side); }

    /** Posted on the server side when a block entity's essentia storage changes. */
    public static class Changed extends Event {
        private final BlockEntity entity;
        public Changed(BlockEntity entity) { this.entity = entity; }
        public BlockEntity entity() { return entity; }
    }

    public static void changed(BlockEntity entity) {
        // Nothing is posted for an entity without a level, nor when that level's f_46443_ flag is
        // set.
        if (entity.m_58904_() != null && !entity.m_58904_().f_46443_) MinecraftForge.EVENT_BUS.post(new Changed(entity));
    }

    public static IEssentiaStorage at(ServerLevel level, BlockPos position, Direction side) {
        // The side is required here. The returned Handle finds the block entity again on each call
        // instead of holding it.
        return new Handle(level, position.m_7949_(), Objects.requireNonNull(side));
    }

    /** Inventory/no-face access to the block entity's storage. */
    public static IEssentiaStorage atInventory(ServerLevel level, BlockPos position) {
        // A null side lets the transport face checks pass, and it is the only way to reach the
        // alchemy furnace extraction adapter in resolve.
        return new Handle(level, position.m_7949_(), null);
    }

    public static IEssentiaStorage empty() { return EMPTY; }

    public static boolean supports(BlockEntity entity, Direction side) {
        if (entity == null || entity.m_58901_()) return false;
        // As in resolve, providers never receive a null side; a no-face query is offered as UP.
        for (Provider provider : PROVIDERS.values()) if (provider.find(entity, side == null ? Direction.UP : side) != null) return true;
        return entity instanceof IEssentiaStorage || entity instanceof EssentiaVessel
                || entity instanceof IAspectContainer || entity instanceof EssentiaReservoirBlockEntity;
    }

    /**
     * A shared fallback that holds nothing and refuses every insert and extract.
     */
    private static final IEssentiaStorage EMPTY = new IEssentiaStorage() {
        @Override public AspectAmounts contents() { return new AspectAmounts(); }
        @Override public int capacity(Aspect aspect) { return 0; }
        @Override public int insert(Aspect aspect, int amount, boolean simulate) { return 0; }
        @Override public int extract(Aspect aspect, int amount, boolean simulate) { return 0; }
    };

    /** Stable facade for owners whose storage object can be recreated. */
    public static IEssentiaStorage detached(Supplier<BlockEntity> owner, Runnable changed) {
        Objects.requireNonNull(owner);
        Objects.requireNonNull(changed);
        return new IEssentiaStorage() {
            // Each call reads owner again and uses a null side, so a replaced block entity is
            // picked up and face rules do not apply.
            @Override public AspectAmounts contents() { return resolve(owner.get(), null).contents().copy(); }
            @Override public int totalCapacity() { return physicalCapacity(owner.get(), null); }
            @Override public int capacity(Aspect aspect) {
                return Math.max(0, resolve(owner.get(), null).capacity(Objects.requireNonNull(aspect)));
            }
            @Override public int insert(Aspect aspect, int amount, boolean simulate) {
                return move(aspect, amount, simulate, true);
            }
            @Override public int extract(Aspect aspect, int amount, boolean simulate) {
                return move(aspect, amount, simulate, false);
            }

            private int move(Aspect aspect, int amount, boolean simulate, boolean insert) {
                Objects.requireNonNull(aspect);
                if (amount < 0) throw new IllegalArgumentException("Negative essentia");
                // A zero amount returns before resolving, so it never runs changed.
                if (amount == 0) return 0;
                // Re-resolve on every call so a replaced owner or storage is never stale.
                IEssentiaStorage storage = resolve(owner.get(), null);
                int moved = insert ? storage.insert(aspect, amount, simulate) : storage.extract(aspect, amount, simulate);
                // A result outside 0..amount throws, so an adapter's negative or inflated count
                // never reaches the caller.
                if (moved < 0 || moved > amount) throw new IllegalStateException("Invalid storage transfer result");
                if (moved > 0 && !simulate) changed.run();
                return moved;
            }
        };
    }

    private static int physicalCapacity(BlockEntity entity, Direction side) {
        if (entity == null || entity.m_58901_()) return 0;
        // Reservoirs report a fixed 256 regardless of side, the same limit their adapter in
        // resolve uses.
        if (entity instanceof EssentiaReservoirBlockEntity) return 256;
        if (entity instanceof EssentiaVessel vessel) return Math.max(0, vessel.capacity());
        return Math.max(0, resolve(entity, side).totalCapacity());
    }

    private static IEssentiaStorage resolve(BlockEntity entity, Direction side) {
        // Order matters here: a provider match overrides the entity's own IEssentiaStorage
        // implementation, which in turn overrides every built-in wrapper below.
        if (entity == null || entity.m_58901_()) return EMPTY;
        for (Provider provider : PROVIDERS.values()) {
            IEssentiaStorage result = provider.find(entity, side == null ? Direction.UP : side);
            if (result != null) return result;
        }
        if (entity instanceof IEssentiaStorage storage) return storage;
        if (entity instanceof EssentiaReservoirBlockEntity reservoir) return new IEssentiaStorage() {
            @Override public int totalCapacity() { return 256; }
            @Override public AspectAmounts contents() { return output(entity, side) ? reservoir.revealedAspects() : new AspectAmounts(); }
            @Override public int capacity(Aspect aspect) {
                // Capacity is the revealed amount of the aspect plus the free space under 256. A
                // reservoir holding 250 in total, 40 of it ignis, reports 40 + 6 = 46 for ignis.
                return input(entity, side) ? reservoir.revealedAspects().amount(aspect) + Math.max(0, 256 - reservoir.amount()) : 0;
            }
            @Override public int insert(Aspect aspect, int amount, boolean simulate) {
                if (!input(entity, side)) return 0;
                int accepted = Math.min(amount, Math.max(0, 256 - reservoir.amount()));
                // Whatever addToContainer returns is subtracted from the accepted amount, so the
                // result counts only what was stored.
                return simulate ? accepted : accepted - reservoir.addToContainer(aspect, accepted);
            }
            @Override public int extract(Aspect aspect, int amount, boolean simulate) {
                if (!output(entity, side)) return 0;
                int taken = Math.min(amount, reservoir.revealedAspects().amount(aspect));
                // takeFromContainer is all-or-nothing here: success reports the full taken amount
                // and failure reports 0.
                return simulate ? taken : reservoir.takeFromContainer(aspect, taken) ? taken : 0;
            }
        };
        // Only no-face access reaches furnace parts; with a side, a part falls through to the
        // later checks.
        if (side == null && entity instanceof AdvancedAlchemyBlockEntity furnace) {
            AdvancedAlchemyBlockEntity core = furnace.controller();
            // A part with no controller exposes nothing.
            if (core == null) return EMPTY;
            return new IEssentiaStorage() {
                @Override public AspectAmounts contents() { return core.process().contents(); }
                // Accepts no input. Only extraction from the controller's process is offered.
                @Override public int capacity(Aspect aspect) { return 0; }
                @Override public int insert(Aspect aspect, int amount, boolean simulate) { return 0; }
                @Override public int extract(Aspect aspect, int amount, boolean simulate) {
                    int taken = Math.min(amount, core.process().amount(aspect));
                    return simulate ? taken : core.process().take(aspect, taken, core) ? taken : 0;
                }
            };
        }
        if (entity instanceof EssentiaVessel vessel) return vessel(entity, vessel, side);
        if (entity instanceof IAspectContainer container) return container(entity, container, side);
        return EMPTY;
    }

    private record Handle(ServerLevel level, BlockPos position, Direction side) implements IEssentiaStorage {
        private BlockEntity entity() {
            // Throws when called off the server thread. When the level's m_46805_ check fails for
            // the position, the entity is null and resolves to EMPTY.
            if (!level.m_7654_().m_18695_()) throw new IllegalStateException("Server thread only");
            return level.m_46805_(position) ? level.m_7702_(position) : null;
        }
        private IEssentiaStorage resolve(BlockEntity entity) { return EssentiaStorageApi.resolve(entity, side); }
        @Override public AspectAmounts contents() { return resolve(entity()).contents().copy(); }
        @Override public int totalCapacity() { return EssentiaStorageApi.physicalCapacity(entity(), side); }
        @Override public int capacity(Aspect aspect) {
            Objects.requireNonNull(aspect);
            return Math.max(0, resolve(entity()).capacity(aspect));
        }
        @Override public int insert(Aspect aspect, int amount, boolean simulate) {
            return move(aspect, amount, simulate, true);
        }
        @Override public int extract(Aspect aspect, int amount, boolean simulate) {
            return move(aspect, amount, simulate, false);
        }
        private int move(Aspect aspect, int amount, boolean simulate, boolean insert) {
            Objects.requireNonNull(aspect);
            if (amount < 0) throw new IllegalArgumentException("Negative essentia");
            if (amount == 0) return 0; // a zero move neither resolves storage nor notifies
            BlockEntity owner = entity();
            IEssentiaStorage storage = resolve(owner);
            int result = insert ? storage.insert(aspect, amount, simulate) : storage.extract(aspect, amount, simulate);
            if (result < 0 || result > amount) throw new IllegalStateException("Invalid storage transfer result");
            // After a real, non-zero move, the owner gets m_6596_() and a Changed event. With no
            // entity present, nothing is signalled.
            if (result > 0 && !simulate && owner != null) { owner.m_6596_(); EssentiaStorageApi.changed(owner); }
            return result;
        }
    }

    private static boolean input(BlockEntity entity, Direction side) {
        // A null side, or an entity that is not an EssentiaTransport, always allows input. A
        // transport must be connectable and accept input on that face.
        return side == null || !(entity instanceof EssentiaTransport t) || (t.connectable(side) && t.canInput(side));
    }
    private static boolean output(BlockEntity entity, Direction side) {
        // The same rule as input, using canOutput.
        return side == null || !(entity instanceof EssentiaTransport t) || (t.connectable(side) && t.canOutput(side));
    }

    private static IEssentiaStorage vessel(BlockEntity owner, EssentiaVessel vessel, Direction side) {
        return new IEssentiaStorage() {
            @Override public int totalCapacity() { return Math.max(0, vessel.capacity()); }
            @Override public AspectAmounts contents() {
                // A vessel holds at most one aspect, so contents list only that aspect, or nothing
                // when no aspect is set.
                return output(owner, side) && vessel.aspect() != null
                        ? new AspectAmounts().add(vessel.aspect(), Math.max(0, vessel.amount())) : new AspectAmounts();
            }
            @Override public int capacity(Aspect aspect) {
                // Reports the vessel's whole capacity, not its free space, for any accepted
                // aspect.
                return input(owner, side) && vessel.accepts(aspect) ? Math.max(0, vessel.capacity()) : 0;
            }
            @Override public int insert(Aspect aspect, int amount, boolean simulate) {
                // A non-empty vessel refuses other aspects. Holding 10 aqua with a capacity of 64,
                // inserting ignis gives 0 and inserting 100 aqua accepts 54.
                if (!input(owner, side) || !vessel.accepts(aspect) || vessel.amount() > 0 && !aspect.equals(vessel.aspect())) return 0;
                int accepted = Math.min(amount, Math.max(0, vessel.capacity() - vessel.amount()));
                return simulate ? accepted : accepted - vessel.addToContainer(aspect, accepted);
            }
            @Override public int extract(Aspect aspect, int amount, boolean simulate) {
                // Only the vessel's current aspect can be extracted.
                if (!output(owner, side) || !aspect.equals(vessel.aspect())) return 0;
                int taken = Math.min(amount, Math.max(0, vessel.amount()));
                return simulate ? taken : vessel.takeFromContainer(aspect, taken) ? taken : 0;
            }
        };
    }

    private static IEssentiaStorage container(BlockEntity owner, IAspectContainer container, Direction side) {
        return new IEssentiaStorage() {
            @Override public AspectAmounts contents() { return output(owner, side) ? container.getAspects().unwrap() : new AspectAmounts(); }
            @Override public int capacity(Aspect aspect) {
                return input(owner, side) && container.accepts(aspect) ? Math.max(0, container.capacity(aspect)) : 0;
            }
            @Override public int insert(Aspect aspect, int amount, boolean simulate) {
                if (!input(owner, side) || !container.accepts(aspect)) return 0;
                // Free space is counted per aspect: capacity(aspect) minus what is already stored
                // of that aspect, clamped at zero.
                int accepted = Math.min(amount, Math.max(0, container.capacity(aspect) - container.getAspects().unwrap().amount(aspect)));
                return simulate ? accepted : accepted - container.addToContainer(aspect, accepted);
            }
            @Override public int extract(Aspect aspect, int amount, boolean simulate) {
                if (!output(owner, side)) return 0;
                int taken = Math.min(amount, Math.max(0, container.getAspects().unwrap().amount(aspect)));
                return simulate ? taken : container.takeFromContainer(aspect, taken) ? taken : 0;
            }
        };
    }

    /**
     * inserted reached the destination, returnedToSource went back to the source after rejection,
     * and remainder is rejected essentia the source did not take back.
     */
    public record Transfer(int inserted, int returnedToSource, int remainder) {}

    /** Complete single-aspect transfer.  Essentia the destination rejects is returned to the source where possible. */
    public static Transfer transfer(IEssentiaStorage source, IEssentiaStorage destination, Aspect aspect, int amount) {
        if (amount < 0) throw new IllegalArgumentException("Negative transfer");
        // Transferring a storage to itself, whether by identity or by equals, moves nothing.
        if (source == destination || source.equals(destination)) return new Transfer(0, 0, 0);
        // Planning with two simulations keeps the real extract from taking more than the
        // destination said it would accept.
        int planned = Math.min(source.extract(aspect, amount, true), destination.insert(aspect, amount, true));
        int taken = source.extract(aspect, planned, false), inserted = destination.insert(aspect, taken, false);
        int rejected = taken - inserted;
        int restored = rejected == 0 ? 0 : source.insert(aspect, rejected, false);
        // Example: the simulations give 20 and 15, so 15 is planned. If 15 is taken but only 12
        // inserted, 3 are rejected, and if the source takes back 2 the result is Transfer(12, 2,
        // 1).
        return new Transfer(inserted, restored, rejected - restored);
    }

    private EssentiaStorageApi() {}
}

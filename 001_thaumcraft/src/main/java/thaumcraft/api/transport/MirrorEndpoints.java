/*
 * Keeps a world-saved directory of item mirrors keyed by identity UUID: their last known
 * positions, the identities that have been destroyed, and in-memory weak references to currently
 * loaded block entities. Mirrors call register when they come into the world, unregister when they
 * go away, and destroy when they are removed for good. resolve looks up a mirror first through the
 * loaded reference and otherwise through the saved position. Only positions and destroyed
 * identities are written out; loaded references exist only for the current session. MobileHost
 * describes a moving holder for a mirror.
 */
package thaumcraft.api.transport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import vellenix.content.ItemMirrorBlockEntity;
import vellenix.content.ItemMirrorItem;

public class MirrorEndpoints extends SavedData {
    private final Map<UUID, GlobalPos> positions = new HashMap<>();
    /**
     * Weak references keep this map from holding block entities in memory; cleared references are
     * left in place and treated as missing by resolve.
     */
    private final Map<UUID, WeakReference<ItemMirrorBlockEntity>> loaded = new HashMap<>();
    private final Set<UUID> destroyed = new HashSet<>();

    /**
     * Hands load and the no-argument constructor to m_164861_ under the name
     * "thaumcraft_mirror_endpoints", on the level returned by m_129783_.
     */
    public static MirrorEndpoints get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(MirrorEndpoints::load, MirrorEndpoints::new, "thaumcraft_mirror_endpoints");
    }

    /**
     * Registering clears any destroyed mark for the identity. m_77762_ runs only when the position
     * is new or different: put returns the previous position, and equals on null is false.
     */
    public void register(ItemMirrorBlockEntity mirror, GlobalPos pos) {
        destroyed.remove(mirror.identity());
        loaded.put(mirror.identity(), new WeakReference<>(mirror));
        if (!pos.equals(positions.put(mirror.identity(), pos))) m_77762_();
    }

    public void unregister(ItemMirrorBlockEntity mirror) {
        WeakReference<ItemMirrorBlockEntity> ref = loaded.get(mirror.identity());
        // Removes the entry only if it still points at this very instance, so a stale mirror
        // unregistering does not drop a newer mirror registered under the same identity.
        if (ref != null && ref.get() == mirror) loaded.remove(mirror.identity());
    }

    /**
     * Unlike unregister, this forgets the position and records the identity as destroyed, so it
     * will not resolve until register is called again.
     */
    public void destroy(ItemMirrorBlockEntity mirror) {
        unregister(mirror);
        destroyed.add(mirror.identity());
        positions.remove(mirror.identity());
        m_77762_();
    }

    public boolean destroyed(UUID id) { return destroyed.contains(id); }

    /**
     * A loaded mirror is returned only if endpointLive says so; otherwise the saved position is
     * used and the block entity there must be an ItemMirrorBlockEntity with the same identity.
     * Returns null when the position is unknown, its level is missing, or the block entity there
     * is a different one.
     */
    public ItemMirrorBlockEntity resolve(MinecraftServer server, UUID id) {
        WeakReference<ItemMirrorBlockEntity> reference = loaded.get(id);
        ItemMirrorBlockEntity mirror = reference == null ? null : reference.get();
        if (mirror != null && mirror.endpointLive()) return mirror;
        GlobalPos pos = positions.get(id);
        if (pos == null) return null;
        ServerLevel level = server.m_129880_(pos.m_122640_());
        if (level == null) return null;
        BlockEntity tile = level.m_7702_(pos.m_122646_());
        return tile instanceof ItemMirrorBlockEntity result && id.equals(result.identity()) ? result : null;
    }

    /**
     * Writes two lists: Mirrors, each entry holding Identity plus the destination written by
     * ItemMirrorItem.writeDestination, and Destroyed, holding just Identity.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        positions.forEach((id, pos) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Identity", id);
            ItemMirrorItem.writeDestination(entry, pos, "");
            list.add(entry);
        });
        tag.m_128365_("Mirrors", list);
        ListTag removed = new ListTag();
        destroyed.forEach(id -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Identity", id);
            removed.add(entry);
        });
        tag.m_128365_("Destroyed", removed);
        return tag;
    }

    /**
     * Entries missing an Identity, or whose destination reads back as null, are skipped rather
     * than failing the whole load.
     */
    private static MirrorEndpoints load(CompoundTag tag) {
        MirrorEndpoints data = new MirrorEndpoints();
        for (Tag value : tag.m_128437_("Mirrors", 10)) {
            CompoundTag entry = (CompoundTag) value;
            GlobalPos pos = ItemMirrorItem.readDestination(entry);
            if (pos != null && entry.m_128403_("Identity"))
                data.positions.put(entry.m_128342_("Identity"), pos);
        }
        for (Tag value : tag.m_128437_("Destroyed", 10)) {
            CompoundTag entry = (CompoundTag) value;
            if (entry.m_128403_("Identity")) data.destroyed.add(entry.m_128342_("Identity"));
        }
        return data;
    }

    /**
     * transferOutput defaults to -1 and transfer to doing nothing, so implementors need only
     * supply position, outward direction, validity and the change callback.
     */
    public interface MobileHost {
        Vec3 position();
        Vec3 outward();
        boolean valid();
        void changed(ItemMirrorBlockEntity mirror);
        default int transferOutput(net.minecraft.world.item.ItemStack offered) { return -1; }
        default void transfer() {}
    }
}

package vellenix.content;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.transport.MirrorEndpoints;

/** The item mirror; its identity is saved with it, so links survive reloads. On a server it joins the MirrorEndpoints. */
public class ItemMirrorBlockEntity extends BlockEntity {
    /**
     * A random identity stands until loading reads the saved one.
     */
    private UUID identity = UUID.randomUUID();
    private boolean unloading;

    public ItemMirrorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public UUID identity() { return identity; }

    /** Placed in a level and not removed; chunk unloading removes it too. */
    public boolean endpointLive() { return m_58904_() != null && !m_58901_(); }

    @Override
    public void onLoad() {
        // Only a server level registers, so client copies never join the endpoints.
        if (m_58904_() instanceof ServerLevel level)
            MirrorEndpoints.get(level.m_7654_()).register(this, GlobalPos.m_122643_(level.m_46472_(), m_58899_()));
    }

    /**
     * The flag is set so that the removal which follows an unload is not taken as destruction.
     */
    @Override
    public void onChunkUnloaded() { unloading = true; }

    /** Unloading only forgets the live instance; any other removal destroys the mirror. */
    @Override
    public void m_7651_() {
        super.m_7651_();
        if (!(m_58904_() instanceof ServerLevel level)) return;
        MirrorEndpoints endpoints = MirrorEndpoints.get(level.m_7654_());
        if (unloading) endpoints.unregister(this);
        else endpoints.destroy(this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Data without an identity keeps the random one.
        if (tag.m_128403_("Identity")) identity = tag.m_128342_("Identity");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128362_("Identity", identity);
    }
}

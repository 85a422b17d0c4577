/*
 * Writes a mirror destination into an NBT tag and reads it back. The dimension id is stored as a
 * string, the position is packed into one long, and a label is stored only when there is one.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** A mirror linked to a destination, which is kept in a tag. */
public class ItemMirrorItem extends Item {
    public ItemMirrorItem(Properties properties) { super(properties); }

    public static void writeDestination(CompoundTag tag, GlobalPos pos, String label) {
        tag.m_128359_("Dimension", pos.m_122640_().m_135782_().toString());
        // The position is packed into a long here, and readDestination unpacks it with
        // BlockPos.m_122022_.
        tag.m_128356_("Pos", pos.m_122646_().m_121878_());
        // An empty label is not written, so the Label key is absent rather than empty.
        if (!label.isEmpty()) tag.m_128359_("Label", label);
    }

    /** The destination written by writeDestination, or null when missing or unreadable. */
    public static GlobalPos readDestination(CompoundTag tag) {
        // Tag type 8 is a string and 4 is a long, so a key of the wrong type counts as missing.
        if (!tag.m_128425_("Dimension", 8) || !tag.m_128425_("Pos", 4)) return null;
        // Yields null for a malformed id, which the next line turns into a null result.
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        return dimension == null ? null : GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, dimension),
                BlockPos.m_122022_(tag.m_128454_("Pos")));
    }
}

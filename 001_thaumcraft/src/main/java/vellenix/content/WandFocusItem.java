package vellenix.content;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;

/** A wand focus; the focus attached to a wand is kept in the wand's tag. */
public class WandFocusItem extends Item {
    /**
     * The key on the wand's tag; physical and attachPhysical must agree on it.
     */
    private static final String FOCUS = "focus";
    private final Map<Aspect, Integer> costs;

    public WandFocusItem(Properties properties, Map<Aspect, Integer> costs) {
        super(properties);
        // Copied once in insertion order and wrapped, so later changes to the caller's map do not
        // reach the costs.
        this.costs = Collections.unmodifiableMap(new LinkedHashMap<>(costs));
    }

    /** Base vis cost of one cast. */
    public Map<Aspect, Integer> costs(ItemStack focus) { return costs; }

    /** The focus attached to the wand, or EMPTY. */
    public static ItemStack physical(ItemStack wand) {
        CompoundTag tag = wand.m_41783_();
        // A wand with no tag, or a tag without the focus key, reads as EMPTY.
        return tag == null || !tag.m_128441_(FOCUS) ? ItemStack.f_41583_ : ItemStack.m_41712_(tag.m_128469_(FOCUS));
    }

    /** Attaches a copy of the focus; EMPTY detaches. */
    public static void attachPhysical(ItemStack wand, ItemStack focus) {
        // An empty focus removes the key rather than storing an empty entry, so physical then
        // reports EMPTY through the missing-key path.
        if (focus.m_41619_()) wand.m_41749_(FOCUS);
        else wand.m_41784_().m_128365_(FOCUS, focus.m_41739_(new CompoundTag()));
    }
}

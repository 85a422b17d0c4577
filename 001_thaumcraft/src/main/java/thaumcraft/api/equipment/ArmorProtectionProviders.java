/*
 * Keeps two extension registries for armor: per-piece protection providers chosen by an ItemStack
 * predicate, and fortress set-bonus functions whose results are summed. Callers build a Context
 * for each worn piece and call protection to get the first matching provider's Protection. They
 * collect those results as SlotProtection values and hand them to settle, which checks the slots
 * and passes them to LegacyArmorAbsorption. Stacks going into providers pass through m_41777_
 * before they reach a predicate or function.
 */
package thaumcraft.api.equipment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import vellenix.content.LegacyArmorAbsorption;

import thaumcraft.api.util.ExtensionRegistry;

public final class ArmorProtectionProviders {
    /**
     * Carries the wearer, damage source, slot, armor stack, damage flags and fortress figures to a
     * provider; the stack passes through m_41777_ both when the record is built and each time it
     * is read.
     */
    public record Context(LivingEntity wearer, DamageSource source, EquipmentSlot slot,
                          ItemStack stack, boolean magic, boolean elemental, boolean bypass,
                          double fortressMultiplier, int fortressCount, int masks) {
        public Context { stack = stack.m_41777_(); }
        @Override public ItemStack stack() { return this.stack.m_41777_(); }
    }
    public record Protection(int priority, double ratio, int maximum,
                             boolean skipWear, boolean extinguish) {
        public Protection {
            // Rejects a NaN, infinite or negative ratio and a negative maximum; zero is allowed
            // for both.
            if (!Double.isFinite(ratio) || ratio < 0D || maximum < 0)
                throw new IllegalArgumentException("Invalid armor protection");
        }
    }
    public record SlotProtection(int slot, Protection protection) {}
    private record Provider(Predicate<ItemStack> selector, Function<Context, Protection> value) {}
    private static final ExtensionRegistry<Provider> PIECES = new ExtensionRegistry<>();
    private static final ExtensionRegistry<ToDoubleBiFunction<EquipmentSlot, ItemStack>> SETS =
            new ExtensionRegistry<>();

    private ArmorProtectionProviders() {}

    /**
     * A null selector or provider fails here with NullPointerException; id and priority go to
     * ExtensionRegistry without any check in this method.
     */
    public static void register(String id, int priority, Predicate<ItemStack> selector,
                                Function<Context, Protection> provider) {
        PIECES.register(id, priority, new Provider(Objects.requireNonNull(selector),
                Objects.requireNonNull(provider)));
    }

    public static void registerFortressSetBonus(String id, int priority,
                                                ToDoubleBiFunction<EquipmentSlot, ItemStack> provider) {
        SETS.register(id, priority, provider);
    }

    public static boolean applies(ItemStack stack) {
        return PIECES.entries().stream().anyMatch(entry -> entry.value().selector()
                .test(stack.m_41777_()));
    }

    /**
     * Adds the bonus from every registered entry for this slot and stack, so with no entries it
     * returns 0. A single non-finite or negative bonus aborts the whole sum, and the exception
     * names that entry's id.
     */
    public static double fortressSetBonus(EquipmentSlot slot, ItemStack stack) {
        double result = 0D;
        for (var entry : SETS.entries()) {
            double bonus = entry.value().applyAsDouble(slot, stack.m_41777_());
            if (!Double.isFinite(bonus) || bonus < 0D)
                throw new IllegalArgumentException("Invalid armor set bonus " + entry.id());
            result += bonus;
        }
        return result;
    }

    /**
     * Only the first entry whose selector accepts the stack supplies the result, taken in the
     * order entries() yields; a provider that returns null throws rather than producing an empty
     * Optional.
     */
    public static Optional<Protection> protection(Context context) {
        for (var entry : PIECES.entries()) {
            if (entry.value().selector().test(context.stack()))
                return Optional.of(Objects.requireNonNull(entry.value().value().apply(context)));
        }
        return Optional.empty();
    }

    public static LegacyArmorAbsorption.Result settle(float damage, List<SlotProtection> input) {
        var slots = new HashSet<Integer>();
        var pieces = new ArrayList<LegacyArmorAbsorption.Piece>();
        for (SlotProtection slot : input) {
            // Slots must be 0 to 3 and each may appear once; HashSet.add returns false on a
            // repeat, so input slots [0, 2, 0] fail on the third item.
            if (slot.slot() < 0 || slot.slot() > 3 || !slots.add(slot.slot()))
                throw new IllegalArgumentException("Duplicate or invalid armor slot");
            Protection p = slot.protection();
            pieces.add(new LegacyArmorAbsorption.Piece(slot.slot(), p.priority(),
                    p.ratio(), p.maximum()));
        }
        return LegacyArmorAbsorption.apply(damage, pieces);
    }
}

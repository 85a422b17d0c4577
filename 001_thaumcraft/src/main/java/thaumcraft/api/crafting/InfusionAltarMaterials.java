package thaumcraft.api.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import vellenix.content.TCArcane;

/** Block sets that an infusion altar can be built from, keyed by their matrix block. */
public final class InfusionAltarMaterials {
    /**
     * One complete structure family: the matrix, pedestal, lower and upper input blocks, and pillar blocks.
     */
    public record Material(
            Supplier<? extends Block> matrix,
            Supplier<? extends Block> pedestal,
            Supplier<? extends Block> lowerInput,
            Supplier<? extends Block> upperInput,
            Supplier<? extends Block> pillar,
            Supplier<? extends Block> pillarTop) {}

    /**
     * Keyed by id only so duplicates can be refused; insertion order fixes the order forMatrix
     * tries materials.
     */
    private static final Map<ResourceLocation, Material> MATERIALS = new LinkedHashMap<>();

    /**
     * Built in and never stored in the map, so forMatrix checks it before any registered material.
     */
    public static final Material ARCANE = new Material(TCArcane.INFUSION_MATRIX, TCArcane.ARCANE_PEDESTAL,
            TCArcane.ARCANE_STONE_BRICKS, TCArcane.ARCANE_STONE, TCArcane.INFUSION_PILLAR, TCArcane.INFUSION_PILLAR_TOP);

    /** Register one material. Duplicates are errors, not silent overrides. */
    public static synchronized void register(ResourceLocation id, Material material) {
        // putIfAbsent keeps the first registration, so a rejected duplicate leaves the earlier
        // material in place.
        if (MATERIALS.putIfAbsent(Objects.requireNonNull(id), Objects.requireNonNull(material)) != null) {
            throw new IllegalArgumentException("Duplicate infusion altar material " + id);
        }
    }

    /** Find the material whose matrix is the given block, or null if none is registered. */
    public static Material forMatrix(Block matrix) {
        // Suppliers are resolved on every lookup, so blocks may be created after the material is
        // built.
        if (matrix == ARCANE.matrix.get()) return ARCANE;
        for (Material material : MATERIALS.values()) if (matrix == material.matrix.get()) return material;
        return null;
    }

    private InfusionAltarMaterials() {}
}

/*
 * Declares the arcane blocks in the thaumcraft block register. The five plain blocks all go
 * through block() and so share one property set. The pedestal is instead a BlockEntityBlock tied
 * to the pedestal's block entity type in TCBlockEntities.
 */
package vellenix.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The arcane blocks; the mod class registers BLOCKS on the mod event bus. */
public final class TCArcane {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    /**
     * The pedestal block takes the RegistryObject of its type, and that type names this pedestal
     * block as its valid block. The link only works because both sides are resolved lazily, inside
     * suppliers run when the registers fire.
     */
    public static final RegistryObject<Block> INFUSION_MATRIX = block("infusion_matrix"),
            ARCANE_PEDESTAL = BLOCKS.register("arcane_pedestal", () -> new BlockEntityBlock(TCBlockEntities.ARCANE_PEDESTAL)),
            ARCANE_STONE_BRICKS = block("arcane_stone_bricks"),
            ARCANE_STONE = block("arcane_stone"), INFUSION_PILLAR = block("infusion_pillar"),
            INFUSION_PILLAR_TOP = block("infusion_pillar_top");

    private TCArcane() {}

    private static RegistryObject<Block> block(String id) {
        // Each call builds a fresh Block inside its supplier, with the same property chain.
        return BLOCKS.register(id, () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2F, 10F)));
    }
}

/*
 * Registers block entity types together with the blocks that create them. The two-argument type()
 * first adds a BlockEntityBlock of the same id to this class's BLOCKS. It then hands that block to
 * the three-argument type(), which registers the type in TYPES. Both the block and each type's
 * factory find the type again through registered(id) at the time they run. The Constructor
 * interface lets each entity class take its type as a constructor argument.
 */
package vellenix.content;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The block entity types, each on a block that creates it: the pedestal's on the arcane pedestal,
 * the others on a block of their own id. The mod class registers BLOCKS, then TYPES, on the mod event bus.
 */
public final class TCBlockEntities {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    public static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    public static final RegistryObject<BlockEntityType<ArcanePedestalBlockEntity>> ARCANE_PEDESTAL =
            type("arcane_pedestal", ArcanePedestalBlockEntity::new, TCArcane.ARCANE_PEDESTAL);
    /**
     * This and each later field also register a block of the same id in BLOCKS, for example
     * "aura_node".
     */
    public static final RegistryObject<BlockEntityType<AuraNodeBlockEntity>> AURA_NODE = type("aura_node", AuraNodeBlockEntity::new);
    public static final RegistryObject<BlockEntityType<NodeJarBlockEntity>> NODE_JAR = type("node_jar", NodeJarBlockEntity::new);
    public static final RegistryObject<BlockEntityType<ItemMirrorBlockEntity>> ITEM_MIRROR = type("item_mirror", ItemMirrorBlockEntity::new);
    public static final RegistryObject<BlockEntityType<EssentiaReservoirBlockEntity>> ESSENTIA_RESERVOIR =
            type("essentia_reservoir", EssentiaReservoirBlockEntity::new);
    public static final RegistryObject<BlockEntityType<AdvancedAlchemyBlockEntity>> ADVANCED_ALCHEMY =
            type("advanced_alchemy", AdvancedAlchemyBlockEntity::new);
    public static final RegistryObject<BlockEntityType<WorkbenchChargerBlockEntity>> WORKBENCH_CHARGER =
            type("workbench_charger", WorkbenchChargerBlockEntity::new);

    private TCBlockEntities() {}

    /** The block entity constructors take their type. */
    private interface Constructor<T extends BlockEntity> {
        /**
         * Matches entity constructors of the form (type, pos, state), such as
         * WorkbenchChargerBlockEntity's.
         */
        T create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }

    /**
     * Looks the type up by "thaumcraft:" plus id at call time. It only yields the type once TYPES
     * has been filled, which is why every caller invokes it lazily from inside a lambda.
     */
    private static BlockEntityType<?> registered(String id) { return ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("thaumcraft", id)); }

    /** The type on a new block of the same id. */
    private static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> type(String id, Constructor<T> constructor) {
        return type(id, constructor, BLOCKS.register(id, () -> new BlockEntityBlock(() -> registered(id))));
    }

    private static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> type(String id, Constructor<T> constructor, Supplier<Block> block) {
        // block.get() runs inside the type's supplier, so the block must already be registered
        // when TYPES fires. The factory lambda passes registered(id) to the constructor each time
        // an entity is created.
        return TYPES.register(id, () -> BlockEntityType.Builder.<T>m_155273_((pos, state) -> constructor.create(registered(id), pos, state),
                block.get()).m_58966_(null));
    }
}

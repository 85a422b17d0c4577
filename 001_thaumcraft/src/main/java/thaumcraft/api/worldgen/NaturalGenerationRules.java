package thaumcraft.api.worldgen;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import vellenix.aspect.AspectCatalog;
import vellenix.content.AuraNodeGeneration;

import thaumcraft.api.util.ExtensionRegistry;

/** Minecraft-facing hooks for natural Thaumcraft-compatible worldgen. */
public final class NaturalGenerationRules {
	public record NodeContext(AspectCatalog catalog, AuraNodeGeneration.BiomeProfile biome, AuraNodeGeneration.Environment environment, int rarity, boolean silverwood, boolean eerie, boolean small) {}

	public record ChanceContext(ServerLevel level, ChunkPos chunk, boolean previouslyGenerated) {}

	/**
	 * Pairs a match test with its generator so generateOres can test and run them as one unit.
	 */
	private record Ores(Predicate<FeaturePlaceContext<NoneFeatureConfiguration>> matches, Consumer<FeaturePlaceContext<NoneFeatureConfiguration>> generate) {}
	private static final ExtensionRegistry<Ores> ORES = new ExtensionRegistry<>();
	private static final ExtensionRegistry<BiFunction<ChanceContext, Double, Double>> CHANCE = new ExtensionRegistry<>();
	private static final ExtensionRegistry<BiFunction<NodeContext, AuraNodeGeneration.Result, AuraNodeGeneration.Result>> NODES = new ExtensionRegistry<>();

	private record Soil(String structure, Predicate<Block> accepts) {}
	private static final ExtensionRegistry<Soil> SOILS = new ExtensionRegistry<>();

	/** Registers the soil that may support a named aura-node structure. */
	public static void registerSoil(String id, int priority, String structure, Predicate<Block> accepts) {
		SOILS.register(id, priority, new Soil(structure, accepts));
	}

	/** Dispatches soil acceptance by the configured structure id. Unknown structures use the fallback value. */
	public static boolean soil(String structure, Block block, boolean fallback) {
		// Entries are scanned in registry order and the first entry naming this structure decides
		// alone, so a later registration for the same structure is never consulted.
		for (ExtensionRegistry.Entry<Soil> soil : SOILS.entries()) if (soil.value().structure().equals(structure)) return soil.value().accepts().test(block);
		return fallback;
	}

	/**
	 * Validates a surface against the registered soils for the structure. Looks up to two blocks above the position for air; the
	 * block below may be grass or a plant standing on accepted soil.
	 */
	public static boolean surface(String structure, WorldGenLevel level, BlockPos pos, BooleanSupplier fallback) {
		// A structure with no registered soil skips the air scan entirely and defers to the
		// caller's fallback.
		if (SOILS.entries().stream().noneMatch(soil -> soil.value().structure().equals(structure))) return fallback.getAsBoolean();
		int dirt = 0;
		while (!level.m_46859_(pos.m_6630_(dirt))) if (++dirt > 2) return false;
		// The loop exits with dirt at the first air offset, 0 to 2, so dirt - 1 is the block under
		// that air: pos.below() when pos itself is air, or pos.above() when the first air is two
		// blocks up.
		BlockPos floor = pos.m_6630_(dirt - 1);
		BlockState state = level.m_8055_(floor);
		// Either the floor block itself is accepted soil, or it is one of the three listed Blocks
		// constants and the block beneath it is accepted soil. The && binds before the ||, so that
		// soil check on the lower block applies only to the second case.
		return soil(structure, state.m_60734_(), false) || (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50034_) || state.m_60713_(Blocks.f_50035_))
				&& soil(structure, level.m_8055_(floor.m_7495_()).m_60734_(), false);
	}

	private NaturalGenerationRules() {}

	public static void registerOreProvider(String id, int priority, Predicate<FeaturePlaceContext<NoneFeatureConfiguration>> matches,
			Consumer<FeaturePlaceContext<NoneFeatureConfiguration>> generate) {
		ORES.register(id, priority, new Ores(matches, generate));
	}

	/** Runs the first matching ore provider. */
	public static boolean generateOres(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		// Only the first provider whose predicate matches generates; the rest are not tried even
		// when they would also match.
		for (ExtensionRegistry.Entry<Ores> provider : ORES.entries()) if (provider.value().matches().test(context)) { provider.value().generate().accept(context); return true; }
		return false;
	}

	public static void registerNodeChance(String id, int priority, BiFunction<ChanceContext, Double, Double> rule) {
		CHANCE.register(id, priority, rule);
	}

	/** Applies registered chance modifiers in registry order; a non-finite or negative result is rejected. */
	public static double nodeChance(ChanceContext context, double chance) {
		for (ExtensionRegistry.Entry<BiFunction<ChanceContext, Double, Double>> rule : CHANCE.entries()) chance = rule.value().apply(context, chance);
		// The check runs only after every rule has applied, so an intermediate rule may pass a
		// negative or non-finite value that a later rule corrects.
		if (!Double.isFinite(chance) || chance < 0) throw new IllegalArgumentException("Invalid node chance");
		return chance;
	}

	public static void registerNodeResult(String id, int priority, BiFunction<NodeContext, AuraNodeGeneration.Result, AuraNodeGeneration.Result> rule) {
		NODES.register(id, priority, rule);
	}

	/** Applies registered result rules in registry order; each rule receives the previous rule's result. */
	public static AuraNodeGeneration.Result nodeResult(NodeContext context, AuraNodeGeneration.Result result) {
		// A rule returning null aborts the chain with a NullPointerException rather than handing
		// null to the next rule.
		for (ExtensionRegistry.Entry<BiFunction<NodeContext, AuraNodeGeneration.Result, AuraNodeGeneration.Result>> rule : NODES.entries()) result = Objects.requireNonNull(rule.value().apply(context, result));
		return result;
	}
}

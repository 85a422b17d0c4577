package thaumcraft.common.blocks;

/** An arcane workbench that also infuses; its slots update through the same packet. */
public class TileInfusionWorkbench extends TileArcaneWorkbench {
}

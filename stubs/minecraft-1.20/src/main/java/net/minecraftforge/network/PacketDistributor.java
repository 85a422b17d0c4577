// Stand-in for Forge 47: names which players a packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /** Players in the dimension within the radius of the point. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>();

    /** The one player given. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }

    /** The distributor and the argument it was given (a TargetPoint, a player...). */
    public record PacketTarget(PacketDistributor<?> distributor, Object argument) {}

    public record TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {}
}

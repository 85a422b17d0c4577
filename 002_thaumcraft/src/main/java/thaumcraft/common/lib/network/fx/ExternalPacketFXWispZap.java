/*
 * Sends a coloured bolt effect between two block positions to clients near the source and draws it
 * there. zap builds the message and sends it through PacketHandler to clients within 32 blocks of
 * the source in the given dimension. toBytes writes the six coordinates; fromBytes reads them back
 * in the same order and schedules the bolt on the client thread right away. onMessage therefore
 * only acknowledges the message.
 */
package thaumcraft.common.lib.network.fx;

import io.netty.buffer.ByteBuf;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import thaumcraft.client.fx.beams.FXBolt;
import thaumcraft.common.lib.network.PacketHandler;

public class ExternalPacketFXWispZap
implements IMessage, IMessageHandler<ExternalPacketFXWispZap, IMessage> {

	private BlockPos source;
	private BlockPos target;
	private int dimID;
	/**
	 * Gives each bolt its own random colour when it is drawn.
	 */
	private Random random = new Random();

	public static void zap(BlockPos inputSource, BlockPos inputTarget,
			int dimID) {
		// The target point is centred on the source block with a radius of 32.0, so only clients
		// in dimension dimID and within that range receive the packet.
		PacketHandler.INSTANCE.sendToAllAround(
				new thaumcraft.common.lib.network.fx.ExternalPacketFXWispZap(
						inputSource, inputTarget, dimID),
				new NetworkRegistry.TargetPoint(dimID,
						inputSource.func_177958_n(), inputSource.func_177956_o(),
						inputSource.func_177952_p(), 32.0D));
	}

	public ExternalPacketFXWispZap() {
	}

	public ExternalPacketFXWispZap(BlockPos inputSource, BlockPos inputTarget,
			int dimID) {
		this.source = inputSource;
		this.target = inputTarget;
	}

	/**
	 * Writes 24 bytes: the source's three coordinates, then the target's, in the exact order
	 * fromBytes reads them.
	 */
	public void toBytes(ByteBuf buffer) {
		buffer.writeInt(this.source.func_177958_n());
		buffer.writeInt(this.source.func_177956_o());
		buffer.writeInt(this.source.func_177952_p());
		buffer.writeInt(this.target.func_177958_n());
		buffer.writeInt(this.target.func_177956_o());
		buffer.writeInt(this.target.func_177952_p());
	}

	public void fromBytes(ByteBuf buffer) {
		int sourceX = buffer.readInt();
		int sourceY = buffer.readInt();
		int sourceZ = buffer.readInt();
		int targetX = buffer.readInt();
		int targetY = buffer.readInt();
		int targetZ = buffer.readInt();
		this.source = new BlockPos(sourceX, sourceY, sourceZ);
		this.target = new BlockPos(targetX, targetY, targetZ);
		// The bolt is built and queued on the client thread as soon as the packet is decoded, so
		// onMessage has nothing left to do.
		Minecraft.func_71410_x().func_152344_a(() -> {
		try {
			// Each channel is uniform in [0, 1), so repeated zaps between the same blocks differ
			// in colour.
			float r = this.random.nextFloat();
			float g = this.random.nextFloat();
			float b = this.random.nextFloat();
					// Adding 0.5 puts each end at the block's centre, so block 10 maps to 10.5.
					thaumcraft.client.fx.beams.FXBolt bolt = new thaumcraft.client.fx.beams.FXBolt(
							net.minecraft.client.Minecraft.func_71410_x().field_71439_g.field_70170_p,
							this.source.func_177958_n() + 0.5D,
							this.source.func_177956_o() + 0.5D,
							this.source.func_177952_p() + 0.5D,
							this.target.func_177958_n() + 0.5D,
							this.target.func_177956_o() + 0.5D,
							this.target.func_177952_p() + 0.5D, r, g, b, 0.5F);
					FMLClientHandler.instance().getClient().field_71452_i
							.func_78873_a(bolt);
		} catch (NullPointerException e) {
			// no client player or world available; skip the effect
		}
		});
	}

	@Override
	public IMessage onMessage(
			thaumcraft.common.lib.network.fx.ExternalPacketFXWispZap message,
			MessageContext ctx) {
		// Returning null sends no reply packet.
		return null;
	}
}

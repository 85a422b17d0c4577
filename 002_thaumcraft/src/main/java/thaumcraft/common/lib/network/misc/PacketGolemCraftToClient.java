/*
 * Carries a golem builder's ingredient flags from server to client. The block position travels as
 * one long, and the array travels as a short count followed by one boolean per entry. On receipt,
 * the client game thread finds the TileGolemBuilder at that position, replaces its hasStuff array
 * and sets ContainerGolemBuilder.redo so the open container can refresh.
 */
package thaumcraft.common.lib.network.misc;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import thaumcraft.Thaumcraft;
import thaumcraft.common.container.ContainerGolemBuilder;
import thaumcraft.common.tiles.crafting.TileGolemBuilder;

public class PacketGolemCraftToClient
implements IMessage, IMessageHandler<PacketGolemCraftToClient, IMessage> {
    private long pos;
    /**
     * Never null after construction or decoding, because a null argument or a zero count becomes
     * an empty array.
     */
    private boolean[] check;

    public PacketGolemCraftToClient() {
    }

    public PacketGolemCraftToClient(BlockPos blockPos, boolean[] check) {
        this.pos = blockPos.func_177986_g();
        this.check = check == null ? new boolean[]{} : check;
    }

    public void toBytes(ByteBuf byteBuf) {
        byteBuf.writeLong(this.pos);
        // The count lets fromBytes know how many booleans follow, for example 3 then three flags.
        byteBuf.writeShort(this.check.length);
        for (boolean value : this.check) {
            byteBuf.writeBoolean(value);
        }
    }

    public void fromBytes(ByteBuf byteBuf) {
        this.pos = byteBuf.readLong();
        int length = byteBuf.readShort();
        if (length > 0) {
            this.check = new boolean[length];
            for (int i = 0; i < length; ++i) {
                this.check[i] = byteBuf.readBoolean();
            }
        } else {
            this.check = new boolean[]{};
        }
    }

    public IMessage onMessage(PacketGolemCraftToClient message, MessageContext messageContext) {
        // The world and tile are read only inside the Runnable, on the game thread, not on the
        // network thread that called onMessage.
        Minecraft.func_71410_x().func_152344_a(new Runnable(){

            @Override
            public void run() {
                World world = Thaumcraft.proxy.getClientWorld();
                BlockPos blockPos = BlockPos.func_177969_a(message.pos);
                if (world != null && blockPos != null) {
                    TileEntity tileEntity = world.func_175625_s(blockPos);
                    // If the tile at that position is missing or of another type, the update is
                    // silently dropped.
                    if (tileEntity != null && tileEntity instanceof TileGolemBuilder) {
                        ((TileGolemBuilder)tileEntity).hasStuff = message.check;
                        ContainerGolemBuilder.redo = true;
                    }
                }
            }
        });
        return null;
    }

}

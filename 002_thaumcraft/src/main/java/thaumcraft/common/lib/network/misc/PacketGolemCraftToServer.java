/*
 * Lets a client ask the server, at a TileGolemBuilder, either to check ingredients for a golem or
 * to start crafting it. The request carries the target position and the golem value as longs, plus
 * a check flag. The server runs the work on the sending player's world thread. With check set, it
 * stores checkCraft's result in hasStuff and answers that player with PacketGolemCraftToClient;
 * otherwise it calls startCraft with that player.
 */
package thaumcraft.common.lib.network.misc;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IThreadListener;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

import thaumcraft.common.lib.network.PacketHandler;
import thaumcraft.common.tiles.crafting.TileGolemBuilder;

public class PacketGolemCraftToServer
implements IMessage, IMessageHandler<PacketGolemCraftToServer, IMessage> {
    private long golem;
    private long target;
    /**
     * True asks only for an ingredient check; false asks to begin crafting.
     */
    private boolean check;

    public PacketGolemCraftToServer() {
    }

    /**
     * entityPlayer is not stored; the server takes the player from the message context instead.
     */
    public PacketGolemCraftToServer(EntityPlayer entityPlayer, BlockPos blockPos, long golem, boolean check) {
        this.target = blockPos.func_177986_g();
        this.golem = golem;
        this.check = check;
    }

    public void toBytes(ByteBuf byteBuf) {
        // The write order must match fromBytes: target, golem, then check.
        byteBuf.writeLong(this.target);
        byteBuf.writeLong(this.golem);
        byteBuf.writeBoolean(this.check);
    }

    public void fromBytes(ByteBuf byteBuf) {
        this.target = byteBuf.readLong();
        this.golem = byteBuf.readLong();
        this.check = byteBuf.readBoolean();
    }

    public IMessage onMessage(PacketGolemCraftToServer message, MessageContext messageContext) {
        // Scheduling on the player's world keeps tile entity access on the game thread.
        IThreadListener iThreadListener = messageContext.getServerHandler().field_147369_b.func_71121_q();
        iThreadListener.func_152344_a(new Runnable(){

            @Override
            public void run() {
                World world = messageContext.getServerHandler().field_147369_b.func_71121_q();
                Entity entity = messageContext.getServerHandler().field_147369_b;
                BlockPos blockPos = BlockPos.func_177969_a(message.target);
                if (world != null && entity != null && entity instanceof EntityPlayer && blockPos != null) {
                    TileEntity tileEntity = world.func_175625_s(blockPos);
                    if (tileEntity != null && tileEntity instanceof TileGolemBuilder) {
                        if (message.check) {
                            ((TileGolemBuilder)tileEntity).hasStuff = ((TileGolemBuilder)tileEntity).checkCraft(message.golem);
                            // The reply goes only to the requesting player and carries the same
                            // array just stored on the tile.
                            PacketHandler.INSTANCE.sendTo(new PacketGolemCraftToClient(blockPos, ((TileGolemBuilder)tileEntity).hasStuff), messageContext.getServerHandler().field_147369_b);
                        } else {
                            ((TileGolemBuilder)tileEntity).startCraft(message.golem, (EntityPlayer)entity);
                        }
                    }
                }
            }
        });
        // Any answer is the separate packet sent above, not a return value.
        return null;
    }

}

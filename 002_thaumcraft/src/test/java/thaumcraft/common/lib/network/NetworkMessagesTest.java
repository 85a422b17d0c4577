/*
 * Checks the newer messages: the wisp zap effect and the golem builder's craft request and its
 * answer. PacketHandler.INSTANCE collects the sent messages. deliverTo returns the ones addressed
 * to a player and runs them on the client, and deliverToServer runs a message on the server as
 * coming from the given player. load constructs the mod and installs a ClientProxy once. Before
 * each test, joinClient sets up a new client world and client player, empties the particle queue
 * and sets redo to false.
 */
package thaumcraft.common.lib.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import thaumcraft.Thaumcraft;
import thaumcraft.client.fx.beams.FXBolt;
import thaumcraft.common.container.ContainerGolemBuilder;
import thaumcraft.common.lib.network.fx.ExternalPacketFXWispZap;
import thaumcraft.common.lib.network.misc.PacketGolemCraftToClient;
import thaumcraft.common.lib.network.misc.PacketGolemCraftToServer;
import thaumcraft.common.tiles.crafting.TileGolemBuilder;
import thaumcraft.proxies.ClientProxy;

class NetworkMessagesTest {
    private static final Minecraft MC = Minecraft.func_71410_x();
    private final WorldServer server = new WorldServer();
    private final BlockPos pos = new BlockPos(-40, 12, 3000);

    @BeforeAll
    static void load() {
        new Thaumcraft();
        Thaumcraft.proxy = new ClientProxy();
    }

    @BeforeEach
    void joinClient() {
        MC.field_71441_e = new WorldClient();
        MC.field_71439_g = new EntityPlayerSP(MC.field_71441_e);
        MC.field_71452_i.queue.clear();
        ContainerGolemBuilder.redo = false;
    }

    /**
     * Builds a server player in this test's world at the given place and in the given dimension.
     */
    private EntityPlayerMP player(double x, double y, double z, int dimension) {
        EntityPlayerMP player = new EntityPlayerMP(server);
        player.field_70165_t = x;
        player.field_70163_u = y;
        player.field_70161_v = z;
        player.field_71093_bK = dimension;
        return player;
    }

    @Test
    void zapReachesPlayersWithin32BlocksInItsDimensionAndQueuesABoltBetweenBlockCentres() {
        // The zap starts at block (-3, 70, 5) in dimension 7. near is 31.9 blocks away along x,
        // edge is exactly 32 away along z, and away is in dimension 0, so only near receives it.
        EntityPlayerMP near = player(28.9, 70, 5, 7), edge = player(-3, 70, 37, 7), away = player(-3, 70, 5, 0);
        ExternalPacketFXWispZap.zap(new BlockPos(-3, 70, 5), new BlockPos(10, 64, -200), 7);
        assertTrue(PacketHandler.INSTANCE.deliverTo(edge).isEmpty());
        assertTrue(PacketHandler.INSTANCE.deliverTo(away).isEmpty());
        assertEquals(1, PacketHandler.INSTANCE.deliverTo(near).size());
        FXBolt bolt = (FXBolt) MC.field_71452_i.queue.remove();
        // Both ends are block centres, with 0.5 added to each coordinate: -3 becomes -2.5 and -200
        // becomes -199.5.
        assertArrayEquals(new double[] {-2.5, 70.5, 5.5, 10.5, 64.5, -199.5},
                new double[] {bolt.x, bolt.y, bolt.z, bolt.tx, bolt.ty, bolt.tz});
        // Each colour channel lies in [0, 1).
        assertTrue(bolt.r >= 0 && bolt.r < 1 && bolt.g >= 0 && bolt.g < 1 && bolt.b >= 0 && bolt.b < 1);
        assertTrue(MC.field_71452_i.queue.isEmpty());
    }

    @Test
    void zapWithoutAClientPlayerIsSkipped() {
        MC.field_71439_g = null;
        ExternalPacketFXWispZap.zap(new BlockPos(0, 0, 0), new BlockPos(1, 1, 1), 8);
        // The message still goes out, but with MC.field_71439_g null the client queues no bolt.
        assertEquals(1, PacketHandler.INSTANCE.deliverTo(player(0, 0, 0, 8)).size());
        assertTrue(MC.field_71452_i.queue.isEmpty());
    }

    @Test
    void golemCheckIsAnsweredToTheAskerAndLightsUpTheClientBuilder() {
        // The server builder's store holds parts 1, 4 and 4; the client builder starts empty and
        // should come to show the answer.
        TileGolemBuilder builder = new TileGolemBuilder(1, 4, 4), shown = new TileGolemBuilder();
        server.func_175690_a(pos, builder);
        MC.field_71441_e.func_175690_a(pos, shown);
        EntityPlayerMP asker = player(0, 0, 0, 0), other = player(0, 0, 0, 0);
        // parts 1, 4, 3, 4 (low byte first): the store lacks the 3
        PacketHandler.INSTANCE.deliverToServer(new PacketGolemCraftToServer(asker, pos, 0x04030401L, true), asker);
        // The store's two 4s match both requested 4s, so only the 3 is missing.
        assertArrayEquals(new boolean[] {true, true, false, true}, builder.hasStuff);
        // The answer goes only to the asker, and redo stays false until that client handles it.
        assertTrue(PacketHandler.INSTANCE.deliverTo(other).isEmpty());
        assertFalse(ContainerGolemBuilder.redo);
        assertEquals(1, PacketHandler.INSTANCE.deliverTo(asker).size());
        // Delivering the answer copies the flags into the client builder and sets redo.
        assertArrayEquals(builder.hasStuff, shown.hasStuff);
        assertTrue(ContainerGolemBuilder.redo);
    }

    @Test
    void startRequestBuildsOnlyWhenEveryPartIsThere() {
        TileGolemBuilder builder = new TileGolemBuilder(1, 4);
        server.func_175690_a(pos, builder);
        EntityPlayerMP player = player(0, 0, 0, 0);
        // The request asks for parts 1, 4 and 5, and the store lacks the 5, so nothing is built
        // and both parts remain.
        PacketHandler.INSTANCE.deliverToServer(new PacketGolemCraftToServer(player, pos, 0x050401L, false), player);
        assertArrayEquals(new boolean[] {true, true}, builder.checkCraft(0x0401L));
        // Asking for 1 and 4 alone builds, which uses up both parts; a start request sends no
        // answer.
        PacketHandler.INSTANCE.deliverToServer(new PacketGolemCraftToServer(player, pos, 0x0401L, false), player);
        assertArrayEquals(new boolean[] {false, false}, builder.checkCraft(0x0401L));
        assertTrue(PacketHandler.INSTANCE.deliverTo(player).isEmpty());
    }

    @Test
    void eachMessageReadsBackAllItWrote() throws Exception {
        // The cases include a null player, a negative packed value and a null flag array.
        for (IMessage sent : List.of(new ExternalPacketFXWispZap(new BlockPos(-7, 0, 3), new BlockPos(1, 255, -9), 0),
                new PacketGolemCraftToServer(null, pos, -2L, true), new PacketGolemCraftToClient(pos, new boolean[] {true, false}),
                new PacketGolemCraftToClient(pos, null))) {
            ByteBuf bytes = Unpooled.buffer(), again = Unpooled.buffer();
            sent.toBytes(bytes);
            // A new message made with the no-argument constructor reads from a duplicate, so the
            // written buffer keeps its own reader index for the comparison.
            IMessage read = sent.getClass().getDeclaredConstructor().newInstance();
            ByteBuf in = bytes.duplicate();
            read.fromBytes(in);
            read.toBytes(again);
            // Reading must consume every byte, and writing the read message again must give the
            // same bytes.
            assertFalse(in.isReadable());
            assertEquals(bytes, again, sent.getClass().getSimpleName());
        }
    }
}

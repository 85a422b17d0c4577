/*
 * Sends each packet kind through PacketHandler on the server side and replays it with Host's
 * helpers. PacketDispatcher records each packet with its recipient. toClient hands the packets
 * addressed to one player to the client handler as MC.thePlayer, and toServer hands the packets
 * with no recipient to the server as Alice. The assertions then read the client's effect renderer,
 * the research lists, the aura maps and the tiles in CLIENT_WORLD. setUp resets only the sent
 * list, the effects and MC.thePlayer, so ResearchManager, PlayerManager, the aura maps and
 * CLIENT_PLAYER keep their state between tests.
 */
package thaumcraft.common;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.Host.*;

import cpw.mods.fml.common.network.PacketDispatcher;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import thaumcraft.api.AuraNode;
import thaumcraft.api.EnumTag;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchList;
import thaumcraft.client.AuraManagerClient;
import thaumcraft.client.GUITicker;
import thaumcraft.client.fx.FXBolt;
import thaumcraft.client.fx.FXSparkle;
import thaumcraft.client.gui.GuiResearchWindow;
import thaumcraft.common.blocks.*;
import thaumcraft.common.blocks.jars.TileJarFillable;
import thaumcraft.common.entities.EntityFlyingCarpet;
import thaumcraft.common.research.ResearchManager;
import unnamed.*;

class PacketHandlerTest {
    static final EnumTag FIRE = new EnumTag(0xFF4000), WATER = new EnumTag(0x3030FF);

    @BeforeEach
    void setUp() {
        reset();
    }

    @Test
    void blockSparkleShowsSparklesOfItsColourInTheBlock() {
        PacketHandler.sendBlockSparkleFXPacket((short) 10, (short) 64, (short) -5, (byte) 3, PLAYER);
        toClient(PLAYER);
        // The packet must yield at least one sparkle. Each has particle 3 and lies inside the
        // block at (10, 64, -5): x in [10, 11), y in [64, 65), z in [-5, -4).
        assertFalse(MC.effectRenderer.effects.isEmpty());
        for (EntityFX fx : MC.effectRenderer.effects) {
            assertEquals(3, ((FXSparkle) fx).particle);
            assertTrue(fx.posX >= 10 && fx.posX < 11 && fx.posY >= 64 && fx.posY < 65 && fx.posZ >= -5 && fx.posZ < -4);
        }
    }

    @Test
    void clientBoundPacketArrivingAtServerIsDropped() {
        PacketHandler.sendBlockSparkleFXPacket((short) 1, (short) 2, (short) 3, (byte) 0, PLAYER);
        // Readdressing every sent packet to null makes toServer pass the client-bound sparkle to
        // the server handler, which must draw nothing.
        PacketDispatcher.sent.replaceAll(s -> new PacketDispatcher.Sent(null, s.packet()));
        toServer();
        assertTrue(MC.effectRenderer.effects.isEmpty());
    }

    @Test
    void researchCompleteIsRecordedAndQueuedAsPopup() {
        // ALCHEMY is registered in ResearchList before the packet is sent. Afterwards it must be
        // in Alice's completed list and be the key of the newest popup in the queue.
        ResearchList.research.put("ALCHEMY", new ResearchItem("ALCHEMY"));
        PacketHandler.sendResearchCompletePacket("ALCHEMY", PLAYER);
        toClient(PLAYER);
        assertTrue(ResearchManager.getCompletedResearch("Alice").contains("ALCHEMY"));
        assertEquals("ALCHEMY", GUITicker.researchPopup.queue.peekLast().key());
    }

    @Test
    void allResearchCompletedReplacesTheWindowsList() {
        ResearchManager.completeResearch("Alice", "WAND");
        ResearchManager.completeResearch("Alice", "NITOR");
        // The stale entry shows that the packet replaces the window's list rather than adding to
        // it.
        GuiResearchWindow.completedResearch = List.of("STALE");
        PacketHandler.sendAllResearchCompletedPacket(PLAYER);
        toClient(PLAYER);
        assertEquals(ResearchManager.getCompletedResearch("Alice"), GuiResearchWindow.completedResearch);
    }

    @Test
    void keyPressMarksThatPlayersSpacePress() {
        // Alice's PlayerInfo is bound to SERVER_NET, the manager that toServer passes with each
        // packet; a key press with argument 0 must set her spacePressed to 2.
        PlayerManager.getInstance().players.put("Alice", new PlayerInfo("Alice", SERVER_NET));
        PacketHandler.sendKeyPress(0);
        toServer();
        assertEquals(2, PlayerManager.getInstance().players.get("Alice").spacePressed);
    }

    @Test
    void carpetMountSeatsTheLocalPlayerAndMarksAnotherPlayersRide() {
        EntityFlyingCarpet carpet = new EntityFlyingCarpet(CLIENT_WORLD);
        CLIENT_WORLD.spawnEntityInWorld(carpet);
        EntityPlayerMP bob = new EntityPlayerMP(SERVER_WORLD, "Bob");
        // Bob is on the server list only while the mount packet is sent, so it is addressed to him
        // as well as to Alice. He is taken off again because SERVER is shared.
        SERVER.playerEntityList.add(bob);
        PacketHandler.sendCarpetMountPacket(PLAYER, carpet.entityId);
        SERVER.playerEntityList.remove(bob);
        MC.thePlayer = new EntityClientPlayerMP(CLIENT_WORLD, "Bob");
        MC.thePlayer.entityId = bob.entityId;
        // Bob's client, whose player carries Bob's id, sees someone else mount, so the carpet is
        // marked as ridden remotely but gets no rider.
        toClient(bob);
        assertTrue(carpet.riddenRemotely);
        assertNull(carpet.riddenByEntity);
        MC.thePlayer = CLIENT_PLAYER;
        // Alice's client sees its own player mount, so she becomes the rider and the remote mark
        // is cleared.
        toClient(PLAYER);
        assertFalse(carpet.riddenRemotely);
        assertSame(CLIENT_PLAYER, carpet.riddenByEntity);
    }

    @Test
    void wispZapDrawsABoltBetweenTheTwoEntities() {
        Entity wisp = new Entity(SERVER_WORLD) { }, clientWisp = new Entity(CLIENT_WORLD) { };
        // The client wisp shares the server wisp's id, so the packet finds it in CLIENT_WORLD;
        // CLIENT_PLAYER shares PLAYER's id through Host.
        clientWisp.entityId = wisp.entityId;
        clientWisp.setPosition(1, 2, 3);
        CLIENT_WORLD.spawnEntityInWorld(clientWisp);
        CLIENT_PLAYER.setPosition(4, 2, 7);
        PacketHandler.sendWispZapPacket(wisp, PLAYER.entityId);
        // A second zap aimed at id -1 names no entity, so only one bolt must result.
        PacketHandler.sendWispZapPacket(wisp, -1);
        toClient(PLAYER);
        assertEquals(1, MC.effectRenderer.effects.size());
        double[][] path = ((FXBolt) MC.effectRenderer.effects.get(0)).points;
        assertArrayEquals(new double[] {1, 2, 3}, path[0]);
        // The bolt runs from the wisp's position (1, 2, 3) to the player's (4, 2, 7).
        assertArrayEquals(new double[] {4, 2, 7}, path[path.length - 1]);
    }

    @Test
    void auraNodeUpdatesKeepThePreviousLevelAndFluxAndDeleteRemovesIt() {
        AuraNode n = new AuraNode();
        n.key = 7;
        n.xPos = 1.5;
        n.yPos = 2;
        n.zPos = 3;
        n.baseLevel = 50;
        n.flux.add(FIRE, 3).add(WATER, 4);
        n.locked = true;
        n.type = 2;
        // The same node is sent three times with levels 40, 30 and 20, and toClient replays the
        // packets in that order.
        for (short level : new short[] {40, 30, 20}) {
            n.level = level;
            Thaumcraft.proxy.sendCustomPacketToPlayer(PacketHandler.getAuraPacket(n), PLAYER);
        }
        toClient(PLAYER);
        // The client entry holds the position as floats, the last level 20, base level 50, the
        // locked flag and type 2. The history keeps 30, the level before the last update, together
        // with 7, which equals the flux total 3 + 4.
        assertEquals(List.of(1.5F, 2F, 3F, 0, (short) 20, (short) 50, 7, (short) 7, true, (byte) 2), AuraManagerClient.auraClientList.get(7));
        assertEquals(List.of((short) 30, (short) 7), AuraManagerClient.auraClientHistory.get(7));
        // Clearing the sent list stops the update packets from being replayed along with the
        // delete.
        PacketDispatcher.sent.clear();
        Thaumcraft.proxy.sendCustomPacketToPlayer(PacketHandler.getAuraDeletePacket(n), PLAYER);
        toClient(PLAYER);
        // The delete removes node 7 from both the entry map and the history.
        assertFalse(AuraManagerClient.auraClientList.containsKey(7) || AuraManagerClient.auraClientHistory.containsKey(7));
    }

    @Test
    void auraTransferIsDrawnOnlyWithGogglesOnTheHead() {
        AuraNode a = new AuraNode(), b = new AuraNode();
        b.xPos = 3;
        b.zPos = 4;
        // Node a sits at the origin and b at (3, 0, 4); the one packet is replayed three times,
        // once for each helmet.
        Thaumcraft.proxy.sendCustomPacketToPlayer(PacketHandler.getAuraTransferFXTarget(a, b), PLAYER);
        ItemStack[] armour = CLIENT_PLAYER.inventory.armorInventory;
        // No helmet, a plain item and the goggles are tried in turn in armour slot 3, and only the
        // goggles replay may draw.
        for (ItemStack helmet : new ItemStack[] {null, new ItemStack(new Item(1)), new ItemStack(Config.itemGoggles)}) {
            armour[3] = helmet;
            toClient(PLAYER);
        }
        // CLIENT_PLAYER is shared, so the helmet slot is emptied again.
        armour[3] = null;
        assertEquals(1, MC.effectRenderer.effects.size());
        FXSparkle fx = (FXSparkle) MC.effectRenderer.effects.get(0);
        assertTrue(fx.leyLineEffect && fx.noClip && !fx.slowdown && !fx.shrink);
        assertEquals(0, fx.posX + fx.posY + fx.posZ + fx.motionY);
        // The sparkle's x and z motion stand at 3 : 4, the same ratio as b's offset from a.
        assertEquals(0.75, fx.motionX / fx.motionZ, 1e-9);
    }

    /**
     * Lets each payload writer throw IOException, which a Consumer lambda could not.
     */
    interface Data {
        void write(DataOutputStream d) throws IOException;
    }

    /**
     * Writes the tile packet layout: the id as a byte, then x, 64 and -x as ints, then the tile's
     * own data. The packet goes to Alice on PacketHandler.CHANNEL.
     */
    static void tilePacket(int id, int x, Data state) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bos);
        d.writeByte(id);
        d.writeInt(x);
        d.writeInt(64);
        d.writeInt(-x);
        state.write(d);
        Packet250CustomPayload pkt = new Packet250CustomPayload();
        pkt.channel = PacketHandler.CHANNEL;
        pkt.data = bos.toByteArray();
        Thaumcraft.proxy.sendCustomPacketToPlayer(pkt, PLAYER);
    }

    @Test
    void eachTilePacketReachesItsTile() throws IOException {
        TileEntity[] tiles = {new TileHole(), new TileCrucible(), new TileResearchTable(), new TileArcaneWorkbench(),
            new TileInfusionWorkbench(), new TileAlembic(), new TileOwned(), new TileBellows(), new TileJarFillable()};
        for (int i = 0; i < tiles.length; i++) {
            // Tile i sits at (i, 64, -i), the place that tilePacket addresses for x = i.
            CLIENT_WORLD.setBlockTileEntity(i, 64, -i, tiles[i]);
        }
        tilePacket(PacketHandler.TILE_HOLE, 0, d -> d.writeShort(40));
        tilePacket(PacketHandler.TILE_CRUCIBLE, 1, d -> { d.writeByte(1); d.writeByte(FIRE.id); d.writeShort(5); });
        tilePacket(PacketHandler.TILE_RESEARCH, 2, d -> d.writeUTF("ALCHEMY"));
        tilePacket(PacketHandler.TILE_ARCBENCH, 3, d -> { d.writeByte(9); d.writeShort(Config.itemGoggles.itemID); });
        tilePacket(PacketHandler.TILE_INFBENCH, 4, d -> { d.writeByte(0); d.writeShort(Config.itemGoggles.itemID); });
        tilePacket(PacketHandler.TILE_ALEMBIC, 5, d -> { d.writeByte(WATER.id); d.writeShort(12); });
        tilePacket(PacketHandler.TILE_OWNED, 6, d -> d.writeUTF("Alice"));
        tilePacket(PacketHandler.TILE_BELLOWS, 7, d -> d.writeByte(3));
        tilePacket(PacketHandler.TILE_JARFILLABLE, 8, d -> { d.writeByte(FIRE.id); d.writeShort(9); });
        // No tile stands at (99, 64, -99), so this owner packet must not touch any tile, and tile
        // 6 keeps "Alice".
        tilePacket(PacketHandler.TILE_OWNED, 99, d -> d.writeUTF("Mallory"));
        toClient(PLAYER);
        assertEquals(40, ((TileHole) tiles[0]).countdown);
        assertEquals(5, ((TileCrucible) tiles[1]).tags.getAmount(FIRE));
        assertEquals("ALCHEMY", ((TileResearchTable) tiles[2]).research);
        assertSame(Config.itemGoggles, ((TileArcaneWorkbench) tiles[3]).contents[9].getItem());
        assertSame(Config.itemGoggles, ((TileInfusionWorkbench) tiles[4]).contents[0].getItem());
        assertSame(WATER, ((TileAlembic) tiles[5]).tag);
        assertEquals(12, ((TileAlembic) tiles[5]).amount);
        assertEquals("Alice", ((TileOwned) tiles[6]).owner);
        assertEquals(3, ((TileBellows) tiles[7]).orientation);
        assertSame(FIRE, ((TileJarFillable) tiles[8]).tag);
        assertEquals(9, ((TileJarFillable) tiles[8]).amount);
    }

    @Test
    void connectionLifecycle() {
        NetworkManager carolNet = new NetworkManager();
        MC.thePlayer = new EntityClientPlayerMP(CLIENT_WORLD, "Carol");
        // Carol's client login registers her PlayerInfo with carolNet and gives her 12 completed
        // research entries, among them ASPECT, THAUMONOMICON and RESTABLE.
        NET.clientLoggedIn(new NetClientHandler(MC), carolNet, new Packet1Login());
        assertSame(carolNet, PlayerManager.getInstance().players.get("Carol").networkManager);
        assertEquals(12, ResearchManager.getCompletedResearch("Carol").size());
        assertTrue(ResearchManager.getCompletedResearch("Carol").containsAll(List.of("ASPECT", "THAUMONOMICON", "RESTABLE")));

        EntityPlayerMP carol = new EntityPlayerMP(SERVER_WORLD, "Carol"), dave = new EntityPlayerMP(SERVER_WORLD, "Dave");
        // The server logins must keep Carol's existing network manager and add Dave. They must
        // send exactly one packet, ALL_RESEARCH_COMPLETED, to Carol; the packet id is the first
        // byte of the payload.
        NET.playerLoggedIn(carol, null, new NetworkManager());
        NET.playerLoggedIn(dave, null, new NetworkManager());
        assertSame(carolNet, PlayerManager.getInstance().players.get("Carol").networkManager);
        assertTrue(PlayerManager.getInstance().players.containsKey("Dave"));
        assertEquals(1, PacketDispatcher.sent.size());
        assertSame(carol, PacketDispatcher.sent.get(0).to());
        assertEquals(PacketHandler.ALL_RESEARCH_COMPLETED, ((Packet250CustomPayload) PacketDispatcher.sent.get(0).packet()).data[0]);

        // Closing carolNet removes Carol's player entry and her research and empties the research
        // window's list, while Dave's entry stays.
        NET.connectionClosed(carolNet);
        assertFalse(PlayerManager.getInstance().players.containsKey("Carol"));
        assertNull(ResearchManager.getCompletedResearch("Carol"));
        assertTrue(GuiResearchWindow.completedResearch.isEmpty());
        assertTrue(PlayerManager.getInstance().players.containsKey("Dave"));
    }
}

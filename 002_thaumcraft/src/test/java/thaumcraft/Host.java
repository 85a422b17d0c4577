package thaumcraft;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Side;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.PacketDispatcher;
import cpw.mods.fml.common.network.Player;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import thaumcraft.common.Thaumcraft;
import unnamed.EntityClientPlayerMP;
import unnamed.EntityPlayerMP;
import unnamed.NetworkManager;
import unnamed.Packet250CustomPayload;
import unnamed.World;

/** Plays the host: a client with its integrated server, the mod loaded once, player Alice on both sides. */
public final class Host {
    /**
     * Created once per JVM and shared by every test. reset() clears only what was sent and drawn.
     */
    public static final NetworkRegistry NET = NetworkRegistry.instance();
    public static final Minecraft MC = new Minecraft();
    public static final MinecraftServer SERVER = new MinecraftServer();
    public static final World SERVER_WORLD = new World(), CLIENT_WORLD = new World();
    public static final EntityPlayerMP PLAYER = new EntityPlayerMP(SERVER_WORLD, "Alice");
    public static final EntityClientPlayerMP CLIENT_PLAYER = new EntityClientPlayerMP(CLIENT_WORLD, "Alice");
    public static final NetworkManager SERVER_NET = new NetworkManager(), CLIENT_NET = new NetworkManager();

    static {
        try {
            Loader.loadMod(Thaumcraft.class, Side.CLIENT);
        } catch (ReflectiveOperationException e) {
            // A failed load fails class initialisation, so every test that uses Host fails.
            throw new IllegalStateException(e);
        }
        // Both sides share one id, so packets naming the server player's id find the client
        // player.
        CLIENT_PLAYER.entityId = PLAYER.entityId;
        MC.theWorld = CLIENT_WORLD;
        SERVER.playerEntityList.add(PLAYER);
    }

    /** Starts a test: nothing sent yet, no effects, Alice at the client. */
    public static void reset() {
        PacketDispatcher.sent.clear();
        MC.effectRenderer.effects.clear();
        // Tests may swap the client player, so this puts Alice back.
        MC.thePlayer = CLIENT_PLAYER;
    }

    /** Hands what was sent to that player to the client, whose player is MC.thePlayer. */
    public static void toClient(Player to) {
        for (PacketDispatcher.Sent s : PacketDispatcher.sent) {
            // Matches by identity. Packets stay in the list, so a second call hands them over
            // again.
            if (s.to() == to) {
                NET.handleCustomPacket((Packet250CustomPayload) s.packet(), CLIENT_NET, MC.thePlayer);
            }
        }
    }

    /** Hands what was sent to the server to it, as coming from PLAYER. */
    public static void toServer() {
        for (PacketDispatcher.Sent s : PacketDispatcher.sent) {
            // A null target marks a packet sent to the server.
            if (s.to() == null) {
                NET.handleCustomPacket((Packet250CustomPayload) s.packet(), SERVER_NET, PLAYER);
            }
        }
    }
}

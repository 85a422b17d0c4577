/*
 * Replays in one run what Forge and the game do with the mod. It sets the mod's container active,
 * builds the mod and registers the subscribers that match its id. It then emits a sparkle in a
 * server level, delivers what the channel sent to the client level and prints the particles drawn.
 * Last, it gives Alice a casting wand, starts an add-on's use mode and posts her logout.
 */
package example;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import thaumcraft.api.fx.LegacyEffects;
import thaumcraft.api.wands.WandCasting;
import vellenix.TCMod;
import vellenix.content.TCItems;
import vellenix.network.TCNetwork;
import vellenix.network.WandAttributesPacket;

// Plays the host of part 001 (Forge on a client with its integrated server).
public class Example001 {
    /**
     * Record components named getModId and getOwningFile provide the IModInfo accessors of those
     * names; getOwningFile is null here.
     */
    private record Info(String getModId, IModFileInfo getOwningFile) implements IModInfo {}

    public static void main(String[] args) {
        // Forge makes the mod's container active, constructs the @Mod class and registers the subscribers that name its mod id.
        String id = TCMod.class.getAnnotation(Mod.class).value();
        ModLoadingContext.get().setActiveContainer(new ModContainer(new Info(id, null)) {});
        new TCMod();
        // Any subscriber whose annotation names a different mod id is not registered.
        for (Class<?> subscriber : List.of(WandCasting.class, WandAttributesPacket.class, WandAttributesPacket.Client.class))
            if (id.equals(subscriber.getAnnotation(Mod.EventBusSubscriber.class).modid()))
                MinecraftForge.EVENT_BUS.register(subscriber);
        System.out.println("Forge constructed " + TCMod.class.getName() + " for mod " + id + " and subscribed WandCasting and WandAttributesPacket");

        // A sparkle in a server level goes through the mod's channel to the client's level.
        ServerLevel server = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_);
        ClientLevel client = new ClientLevel(Level.f_46428_);
        Minecraft.m_91087_().f_91073_ = client;
        LegacyEffects.sparkle(server, new Vec3(10, 64, -5), 0x33CCFF, 1F, 5, 0.5F);
        // The channel records each sent message with its target. The loop prints the target point,
        // then delivers the message to the client side with no sender.
        for (var sent : TCNetwork.CHANNEL.sent()) {
            var near = (PacketDistributor.TargetPoint) sent.target().argument();
            System.out.printf("server sent %s to players within %.0f blocks of %.0f %.0f %.0f%n",
                    sent.message().getClass().getSimpleName(), near.r2(), near.x(), near.y(), near.z());
            System.out.println("client handled it: " + TCNetwork.CHANNEL.deliver(sent.message(), NetworkDirection.PLAY_TO_CLIENT, null));
        }
        // This reads the first recorded particle; if the sparkle drew none, get(0) throws.
        var p = client.particles.get(0);
        System.out.printf("client drew %d particles, the first at %.2f %.2f %.2f with colour %.1f %.1f %.1f%n",
                client.particles.size(), p.x(), p.y(), p.z(), p.dx(), p.dy(), p.dz());

        // An add-on's wand mode holds a session; logout ends it, then offers each wand in the inventory to the mode.
        WandCasting.registerUseMode("addon:channel", 0, new WandCasting.UseMode() {
            public boolean matches(WandCasting.Request request) { return true; }
            public void finish(WandCasting.Request request, WandCasting.CancelReason reason) {
                System.out.println("wand mode finished: " + request.action() + " " + reason + " in " + request.hand());
            }
        });
        ServerPlayer alice = new ServerPlayer(server.m_7654_(), server, new GameProfile(UUID.randomUUID(), "Alice"));
        ItemStack wand = new ItemStack(TCItems.CASTING_WAND.get());
        alice.m_8061_(EquipmentSlot.MAINHAND, wand);
        // The wand is in Alice's main hand before the mode starts, the same hand that is passed to
        // beginUseMode.
        WandCasting.beginUseMode(alice, wand, InteractionHand.MAIN_HAND);
        // WandCasting hears this logout only because it was registered on the event bus above.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(alice));
    }
}

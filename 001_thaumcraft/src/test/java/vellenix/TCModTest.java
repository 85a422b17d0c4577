/*
 * Boots the mod through ModHost, then checks what the mod registers. It checks that logging in
 * sends the wand attribute table to that client until it logs out, and that the aura node block's
 * server ticker drives its node. It also checks that mods.toml, the mixin config and the book
 * anchor font agree with the code; text and toml read and pick apart these classpath resources.
 */
package vellenix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import thaumcraft.api.nodes.NodeObservation;
import thaumcraft.api.wands.Fixture;
import thaumcraft.api.wands.WandAttributes;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.TCAspects;
import vellenix.client.BookFlow;
import vellenix.content.*;
import vellenix.mixin.LegacyMerchantMixin;
import vellenix.mixin.LegacyVillagerMixin;
import vellenix.network.LegacyEffectPacket;
import vellenix.network.TCNetwork;

class TCModTest {
    /**
     * Reads a classpath resource as UTF-8; a missing path yields a null stream, and readAllBytes
     * then fails with NullPointerException.
     */
    private static String text(String path) throws Exception {
        try (var in = TCModTest.class.getResourceAsStream("/" + path)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private static String toml(String key, String toml) {
        // Matches key="value" with no spaces around the equals sign and returns the first value,
        // read non-greedily up to the next quote; for example, modId="x" yields x. The key enters
        // the pattern unescaped.
        var match = Pattern.compile(key + "=\"(.+?)\"").matcher(toml);
        assertTrue(match.find(), key);
        return match.group(1);
    }

    @Test
    void hostLoadsTheModWithItsBlocksAndChannelMessages() {
        // load constructs the mod only once per JVM, so every test can call it.
        ModHost.load();
        assertNotNull(TCArcane.INFUSION_MATRIX.get());
        var packet = new LegacyEffectPacket(new ResourceLocation("overworld"), "sparkle", new Vec3(1, 2, 3), Vec3.f_82478_,
                0xFF00FF, 1F, 18, 4, .5F, 0F);
        // A client-bound packet delivered with no network context is handled, and deliver reports
        // true.
        assertTrue(TCNetwork.CHANNEL.deliver(packet, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    @Test
    void loginSendsTheWandAttributeTableToThatClientUntilItLeaves() {
        ModHost.load();
        WandParts.Cap.register("tc:login");
        // The "*" entry then covers aer for cap tc:login.
        WandAttributes.registerCosts("tc", "tc:login", () -> Map.of("*", .5F));
        var player = new ServerPlayer(Fixture.LEVEL.m_7654_(), Fixture.LEVEL, new GameProfile(UUID.randomUUID(), "p"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        var sent = TCNetwork.CHANNEL.sent().get(TCNetwork.CHANNEL.sent().size() - 1);
        assertEquals(PacketDistributor.PLAYER.with(() -> player), sent.target());
        // Until the packet is delivered, cost keeps its default 1F; delivery makes .5 apply, and
        // the client logout event restores the default.
        assertEquals(1F, WandAttributes.cost("tc:login", "aer", 1F));
        assertTrue(TCNetwork.CHANNEL.deliver(sent.message(), NetworkDirection.PLAY_TO_CLIENT, null));
        assertEquals(.5F, WandAttributes.cost("tc:login", "aer", 1F));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(null, null, null));
        assertEquals(1F, WandAttributes.cost("tc:login", "aer", 1F));
    }

    @Test
    void registeredIdsGiveTheModsClassesAndTheNodeBlockTicksItsNode() {
        ModHost.load();
        // Each item id must produce an instance of its own class.
        Map.of("casting_wand", CastingWandItem.class, "focus_pouch", FocusPouchItem.class, "item_mirror", ItemMirrorItem.class)
                .forEach((id, type) -> assertInstanceOf(type, ForgeRegistries.ITEMS.getValue(new ResourceLocation("thaumcraft", id))));
        var pos = new BlockPos(0, 64, 0);
        Map.of("arcane_pedestal", ArcanePedestalBlockEntity.class, "aura_node", AuraNodeBlockEntity.class, "node_jar", NodeJarBlockEntity.class,
                "item_mirror", ItemMirrorBlockEntity.class, "essentia_reservoir", EssentiaReservoirBlockEntity.class,
                "advanced_alchemy", AdvancedAlchemyBlockEntity.class, "workbench_charger", WorkbenchChargerBlockEntity.class).forEach((id, type) -> {
            var name = new ResourceLocation("thaumcraft", id);
            var state = ForgeRegistries.BLOCKS.getValue(name).m_49966_();
            // The block's own factory and the registered block entity type must both build the
            // same class.
            assertInstanceOf(type, ((EntityBlock) state.m_60734_()).m_142194_(pos, state));
            assertInstanceOf(type, ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(name).m_155264_(pos, state));
        });
        // A node regenerates one point per 20 ticks when its block's server ticker runs; observers run after each tick.
        var level = new ServerLevel(new MinecraftServer(Thread.currentThread()), Level.f_46428_);
        var state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft:aura_node")).m_49966_();
        var node = TCBlockEntities.AURA_NODE.get().m_155264_(pos, state);
        level.m_151523_(node);
        var aer = TCAspects.catalog().require("aer");
        // The identity "tc" is what the observer below filters on.
        node.configure(new AspectAmounts().add(aer, 5), AuraNodeType.NORMAL, null, "tc", true);
        var seen = new ArrayList<Integer>();
        NodeObservation.observeLoadedNodes("tc:charge", 1, s -> { if (s.identity().equals("tc")) seen.add(node.aspects().amount(aer)); });
        var ticker = ((EntityBlock) state.m_60734_()).m_142354_(level, state, TCBlockEntities.AURA_NODE.get());
        // The pedestal has no server ticker, unlike the node.
        assertNull(((EntityBlock) TCArcane.ARCANE_PEDESTAL.get()).m_142354_(level, state, TCBlockEntities.ARCANE_PEDESTAL.get()));
        // m_8793_ sits in the loop's update clause, so it runs after each ticker call; t runs from
        // 0 to 40, giving 41 calls.
        for (int t = 0; t <= 40; t++, level.m_8793_(() -> true)) ticker.m_155252_(level, pos, state, node);
        // There is one observation per tick, and the amount first reads 1 at tick 0, 2 at tick 20
        // and 3 at tick 40.
        assertEquals(List.of(41, 0, 20, 40), List.of(seen.size(), seen.indexOf(1), seen.indexOf(2), seen.indexOf(3)));
    }

    @Test
    void resourcesNameTheModItsMixinsAndTheAnchorFont() throws Exception {
        String mods = text("META-INF/mods.toml");
        // The modId in mods.toml must equal the @Mod value.
        assertEquals(TCMod.class.getAnnotation(Mod.class).value(), toml("modId", mods));
        // The "config" entry names the mixin JSON, whose package and mixins list must resolve to
        // exactly these two classes.
        JsonObject mixins = JsonParser.parseString(text(toml("config", mods))).getAsJsonObject();
        var classes = new HashSet<Class<?>>();
        for (var name : mixins.getAsJsonArray("mixins"))
            classes.add(Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()));
        assertEquals(Set.of(LegacyMerchantMixin.class, LegacyVillagerMixin.class), classes);
        // BookFlow's anchor marker is a U+200B in font thaumcraft:book_anchor, which that font's file draws with no advance.
        var font = new ResourceLocation("thaumcraft:book_anchor");
        // marker("a") must be a U+200B carrying the anchor font and BookFlow.ANCHOR + "a" in its
        // style.
        assertEquals(Component.m_237113_("\u200b").m_130948_(Style.f_131099_.m_131150_(font).m_131138_(BookFlow.ANCHOR + "a")),
                BookFlow.marker("a"));
        // Turns the id into the asset path by replacing ":" with "/font/", giving
        // assets/thaumcraft/font/book_anchor.json.
        JsonObject space = JsonParser.parseString(text("assets/" + font.toString().replace(":", "/font/") + ".json"))
                .getAsJsonObject().getAsJsonArray("providers").get(0).getAsJsonObject();
        assertEquals("space", space.get("type").getAsString());
        assertEquals(0, space.getAsJsonObject("advances").get("\u200b").getAsInt());
    }
}

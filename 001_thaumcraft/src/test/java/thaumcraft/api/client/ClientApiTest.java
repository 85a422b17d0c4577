/*
 * Tests client hooks: aspect textures masked by client knowledge, recipe viewer policies, research
 * book tutorial handlers, icon and text token chains, bubble particles, render overrides and
 * layers, and node item boxes. Most hooks take an id and priority, and the tests expect higher
 * priorities to act first, each result feeding the next hook.
 */
package thaumcraft.api.client;

import static org.junit.jupiter.api.Assertions.*;
import static thaumcraft.api.client.ResearchPresentationClient.*;
import static thaumcraft.api.client.ClientAspectViews.*;
import static thaumcraft.api.client.DeviceRendering.*;
import static thaumcraft.api.client.ResearchBookTutorials.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.*;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import thaumcraft.api.aspects.AspectViews;
import thaumcraft.api.client.ThaumicParticles.BubbleSpec;
import vellenix.aspect.*;
import vellenix.client.ClientKnowledge;
import vellenix.content.*;
import vellenix.research.*;

class ClientApiTest {
    private static final Aspect AER = TCAspects.catalog().require("aer"), LUX = TCAspects.catalog().require("lux");
    private static final ResourceLocation ID = new ResourceLocation("client:x");

    private static Item item() { return new Item(new Item.Properties()); }

    @Test
    void aspectViewsFollowClientKnowledge() {
        // Readers with the RESEARCH marker see only aspects they discovered; others see
        // everything.
        AspectViews.register("client:masked", 0, (reader, tag) -> !reader.research().contains("RESEARCH") || reader.discovered().contains(tag),
                new AspectViews.Mask("name", "desc", "contents", ID, ID, 0));
        var knowledge = new PlayerKnowledge();
        knowledge.researchMarkers().add("RESEARCH");
        knowledge.knownAspects().put(AER, 1);
        ClientKnowledge.update(knowledge);
        // A local player is set for the lookups and cleared in finally, so later tests start
        // without one.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(Level.f_46428_), new GameProfile(UUID.randomUUID(), "player"));
        try {
            // Lux is not yet known, so texture returns the mask's ID; after the update it returns
            // lux's own texture.
            assertEquals(ID, texture("lux"));
            knowledge.knownAspects().put(LUX, 1);
            ClientKnowledge.update(knowledge);
            assertEquals(LUX.texture(), texture("lux"));
        } finally {
            Minecraft.m_91087_().f_91074_ = null;
        }
    }

    @Test
    void recipeViewerPoliciesAllAgree() {
        BrowserRecipe hidden = new BrowserRecipe(), shown = new BrowserRecipe(), replaced = new BrowserRecipe();
        // client:z, at priority 5, hides lux, empties the stack it gets, hides the recipe hidden
        // and swaps any other for replaced.
        RecipeViewerProjection.register("client:z", 5, () -> "r", tag -> !tag.equals("lux"), stack -> {
            stack.m_41764_(0);
            return true;
        }, recipe -> recipe == hidden ? Optional.empty() : Optional.of(replaced));
        RecipeViewerProjection.register("client:a", 0, () -> "x", tag -> true, stack -> stack.m_41613_() == 3,
                recipe -> recipe == replaced ? Optional.of(recipe) : null);
        var stack = new ItemStack(item(), 3);
        // The revision joins id=value pairs in priority order; client:z makes lux false, and the
        // item stays shown with count 3, so client:z emptied a copy and client:a saw 3.
        assertEquals("client:z=r;client:a=x false true 3", RecipeViewerProjection.revision() + " " + RecipeViewerProjection.aspect("lux")
                + " " + RecipeViewerProjection.item(stack) + " " + stack.m_41613_());
        // client:z turns shown into replaced, and client:a keeps it.
        assertSame(replaced, RecipeViewerProjection.recipe(shown).orElseThrow());
        assertEquals(Optional.empty(), RecipeViewerProjection.recipe(hidden));
    }

    /**
     * Builds a handler that accepts stacks of one item, offers that item as a structure and
     * records each stack it opens.
     */
    private static Handler tutorials(Item accepted, List<ItemStack> opened) {
        return new Handler() {
            public boolean has(ItemStack stack) { return stack.m_41720_() == accepted; }
            public Optional<ItemStack> structure(String research, ResearchPage at, long now) {
                return Optional.of(new ItemStack(accepted));
            }
            public boolean open(ItemStack stack, Screen returnTo) { return opened.add(stack); }
        };
    }

    @Test
    void oneTutorialHandler() {
        Item tutorial = item();
        ForgeRegistries.ITEMS.register(ID, tutorial);
        List<ItemStack> opened = new ArrayList<>();
        ItemStack book = new ItemStack(tutorial, 2);
        register(tutorials(item(), opened));
        register(tutorials(tutorial, opened));
        assertTrue(open(book, null));
        // Emptying the opened stack leaves the book at 2, so the handler got a copy.
        opened.get(0).m_41764_(0);
        assertEquals(2, book.m_41613_());
        // ID is the registry id of the second handler's item, so that handler answers the
        // structure lookup.
        assertEquals(Optional.of(ID), structureId("RESEARCH", null, 0));
        assertTrue(open(ID, null));
        // An id with no registered item opens nothing.
        assertFalse(open(new ResourceLocation("client:missing"), null));
    }

    @Test
    void iconsAndTextTokensChain() {
        var fallback = new ResearchDefinition.Stack();
        registerIcon("client:lock", 5, (context, icon) -> context.locked() ? new Icon(icon.stack(), List.of(ID)) : icon);
        registerIcon("client:glow", 1, (context, icon) -> new Icon(icon.stack(), List.of(ID, ID).subList(0, icon.overlays().size() + 1)));
        // client:lock runs first and sets one overlay for a locked context; client:glow adds one
        // more, giving two.
        assertEquals(new Icon(fallback, List.of(ID, ID)), icon(new IconContext("RESEARCH", 0, true), fallback));
        registerTextToken("client:suffix", 5, "client.key", (locale, value) -> value + "-" + locale);
        registerTextToken("client:upper", 1, "client.key", (locale, value) -> value.toUpperCase());
        // suffix runs first, giving base-zh_cn, and upper then capitalises it.
        assertEquals("BASE-ZH_CN", text("zh_cn", "client.key", "base"));
        // A key with no registered token keeps its value.
        assertEquals("same", text("en_us", "client.other", "same"));
    }

    @Test
    void bubblesReachTheCrucible() {
        ClientLevel level = new ClientLevel(Level.f_46428_);
        ThaumicParticles.bubble(level, new BubbleSpec(1, 2, 3, 0, 0xFF0000, 0, 0.1, 1));
        // The spec becomes one particle of type f_123811_ at 1, 2, 3.
        assertEquals(List.of(new ClientLevel.Particle(ParticleTypes.f_123811_, 1, 2, 3, 1, 0, 0)), level.particles);
        // A NaN last argument is rejected.
        assertThrows(IllegalArgumentException.class, () -> new BubbleSpec(0, 0, 0, 0, 0, 0, 0, Float.NaN));
    }

    @Test
    void overridesAndLayers() {
        List<String> drawn = new ArrayList<>();
        // The broken override matches only the jar at x = 1 and fails the test from inside render.
        registerOverride("client:broken", 9, NodeJarBlockEntity.class, e -> e.m_58899_().m_123341_() == 1, c -> fail());
        registerOverride("client:first", 5, NodeJarBlockEntity.class, e -> true, c -> drawn.add("first"));
        registerOverride("client:second", 1, NodeJarBlockEntity.class, e -> true, c -> drawn.add("second"));
        registerLayer("client:any", 1, BlockEntity.class, e -> true, c -> drawn.add("any " + c.light()));
        BlockPos origin = new BlockPos(0, 0, 0);
        int[] depth = {0};
        var pose = new PoseStack() {
            public void m_85836_() { depth[0]++; super.m_85836_(); }
            public void m_85849_() { depth[0]--; super.m_85849_(); }
        };
        for (BlockEntity entity : List.of(new NodeJarBlockEntity(null, origin, null), new ArcanePedestalBlockEntity(null, origin, null),
                new NodeJarBlockEntity(null, new BlockPos(1, 0, 0), null)))
            try {
                render(new Context<>(entity, 0, pose, null, 15, 0), () -> drawn.add("base"));
            } catch (AssertionError failure) {
                drawn.add("failed");
            }
        // The origin jar draws only its highest matching override and then the layer; the pedestal
        // has no override, so base then layer; the failing override leaves only "failed".
        assertEquals(List.of("first", "any 15", "base", "any 15", "failed"), drawn);
        // Push and pop stay balanced over all three entities, even when the override throws.
        assertEquals(0, depth[0]);
    }

    @Test
    void nodeItemBoxes() {
        List<Double> xs = new ArrayList<>();
        VertexConsumer lines = new VertexConsumer() {
            public VertexConsumer m_5483_(double x, double y, double z) { xs.add(x); return this; }
            public VertexConsumer m_85950_(float red, float green, float blue, float alpha) { return this; }
            public void m_5752_() {}
        };
        // The consumer records each x; aer 4 and lux 2 must give 48 points, none beyond 0.75.
        nodeItem(new NodeJarData(new AspectAmounts().add(AER, 4).add(LUX, 2)), new PoseStack(), type -> lines);
        assertEquals(48, xs.size());
        assertEquals(0.75, Collections.max(xs), 1e-9);
    }
}

/*
 * Decides how aspects look to a given player. Registered policies each test a reader and an aspect
 * tag, and the first policy whose test fails supplies a mask with placeholder keys, texture,
 * identity and color. appearance, unknownContents, project and knowledge all go through that
 * lookup, so a tag counts as visible only when no policy rejects it. Reader snapshots a player's
 * research markers and discovered aspect tags, and display picks a client view or the raw
 * appearance for callers without a reader.
 */
package thaumcraft.api.aspects;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.util.thread.EffectiveSide;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.research.PlayerKnowledge;

import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.util.ExtensionRegistry;

/** Shared visibility policy for aspects, masking unknown aspects per reader. */
public final class AspectViews {
    public enum Purpose { ICON, TOOLTIP, NODE, REVEALING, WAND, CATALOG }
    public record Reader(Set<String> research, Set<String> discovered) {
        /**
         * Both sets are copied, so a Reader does not follow later changes to the caller's sets,
         * and Set.copyOf throws on null elements.
         */
        public Reader { research = Set.copyOf(research); discovered = Set.copyOf(discovered); }
        public static Reader empty() { return new Reader(Set.of(), Set.of()); }
        public static Reader of(PlayerKnowledge knowledge) {
            // A null knowledge gives a reader with no research and no discovered aspects.
            return knowledge == null ? empty() : new Reader(knowledge.researchMarkers(),
                    knowledge.knownAspects().keySet().stream().map(Aspect::tag).collect(Collectors.toSet()));
        }
    }
    public record Mask(String nameKey, String descriptionKey, String contentsKey, ResourceLocation texture,
            ResourceLocation identity, int color) {}
    /** Client-neutral presentation decision.  Raw display names/descriptions/icons never leak through a mask. */
    public record Appearance(boolean visible, Component name, String descriptionKey, ResourceLocation texture,
            ResourceLocation identity, int color) {
        public Appearance { name = name.m_6881_(); }
        @Override public Component name() { return name.m_6881_(); }
        public String displayName() { return name.getString(); }
    }
    private record Policy(BiPredicate<Reader, String> visible, Mask mask) {}
    private static final ExtensionRegistry<Policy> POLICIES = new ExtensionRegistry<>();

    private AspectViews() {}

    public static void register(String id, int priority, BiPredicate<Reader, String> visible, Mask mask) {
        // A null mask throws here, so a policy that hides a tag can always supply a mask.
        POLICIES.register(id, priority, new Policy(visible, Objects.requireNonNull(mask)));
    }

    private static Optional<Mask> mask(Reader reader, String tag) {
        // The mask comes from the first policy, in the registry's entry order, that reports the
        // tag hidden. Later policies are not consulted.
        return POLICIES.entries().stream().filter(e -> !e.value().visible().test(reader, tag)).map(e -> e.value().mask()).findFirst();
    }

    public static boolean visible(Reader reader, String tag) { return mask(reader, tag).isEmpty(); }

    /** Formats only the contents key of the first applicable mask. */
    public static Component unknownContents(Reader reader, Collection<String> tags) {
        // Tags are checked in the collection's iteration order, so the first hidden tag decides
        // the key. If every tag is visible, the result is an empty component.
        for (String tag : tags) {
            Optional<Mask> mask = mask(reader, tag);
            if (mask.isPresent()) return Component.m_237115_(mask.get().contentsKey());
        }
        return Component.m_237119_();
    }

    /** Appearance of an aspect as seen by the given reader. */
    public static Appearance appearance(Reader reader, Aspect aspect) {
        Optional<Mask> mask = mask(reader, aspect.tag());
        if (mask.isPresent()) {
            Mask m = mask.get();
            // A masked appearance takes nothing from the aspect itself, only the mask's keys,
            // texture, identity and color, with visible set to false.
            return new Appearance(false, Component.m_237115_(m.nameKey()), m.descriptionKey(),
                    m.texture(), m.identity(), m.color());
        }
        return rawAppearance(aspect);
    }

    private static Appearance rawAppearance(Aspect aspect) {
        return new Appearance(true, Component.m_237113_(aspect.displayName()), aspect.descriptionKey(), aspect.texture(),
                new ResourceLocation(aspect.tag().contains(":") ? aspect.tag() : "thaumcraft:" + aspect.tag()),
                aspect.color());
    }

    /** Appearance for callers that do not own a player reader. */
    public static Appearance display(Aspect aspect) {
        // Only a client distribution on a non-server logical side uses the client view. A
        // dedicated server and the integrated server thread get the raw appearance.
        return FMLEnvironment.dist == Dist.CLIENT && !EffectiveSide.get().isServer()
                ? ClientAspectViews.view(aspect) : rawAppearance(aspect);
    }

    public static AspectAmounts project(Reader reader, AspectAmounts amounts, Purpose purpose) {
        // purpose must not be null. Amounts of hidden aspects are dropped from the new
        // AspectAmounts, and visible ones are added with their counts.
        Objects.requireNonNull(purpose);
        AspectAmounts result = new AspectAmounts();
        amounts.view().forEach((aspect, n) -> { if (visible(reader, aspect.tag())) result.add(aspect, n.intValue()); });
        return result;
    }

    /**
     * One Reader is built from the raw knowledge, and a visibility filter based on it is passed to
     * aspectView.
     */
    public static PlayerKnowledge knowledge(PlayerKnowledge raw) { Reader r = Reader.of(raw); return raw.aspectView(a -> visible(r, a.tag())); }
}

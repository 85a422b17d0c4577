/*
 * Lets registered operations rewrite recipe entries and filter research pages, but only where
 * EffectiveSide reports a non-server side. On the server, recipe returns its input and visible
 * returns a copy. recipe chains each operation onto the previous result, and visible keeps a page
 * only when every registered predicate keeps it.
 */
package thaumcraft.api.research;

import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.UnaryOperator;

import net.minecraftforge.fml.util.thread.EffectiveSide;

import vellenix.research.ResearchPage;
import vellenix.research.ResearchPageRecipes;

import thaumcraft.api.util.ExtensionRegistry;

/** Client-side recipe and page presentation overrides. */
public final class ResearchRecipeViews {
    private static final ExtensionRegistry<UnaryOperator<ResearchPageRecipes.Entry>> RECIPES =
            new ExtensionRegistry<>();
    private static final ExtensionRegistry<BiPredicate<String, ResearchPage>> PAGES =
            new ExtensionRegistry<>();

    private ResearchRecipeViews() {}

    public static void registerRecipeView(String id, int priority,
                                          UnaryOperator<ResearchPageRecipes.Entry> operation) {
        RECIPES.register(id, priority, operation);
    }

    public static void registerPageVisibility(String id, int priority,
                                              BiPredicate<String, ResearchPage> keep) {
        PAGES.register(id, priority, keep);
    }

    public static ResearchPageRecipes.Entry recipe(ResearchPageRecipes.Entry original) {
        // On the server the very same instance comes back, with no operation applied.
        if (EffectiveSide.get().isServer()) return original;
        var result = original;
        for (var entry : RECIPES.entries())
            result = Objects.requireNonNull(entry.value().apply(result));
        return result;
    }

    public static List<ResearchPage> visible(String research, List<ResearchPage> pages) {
        // Both branches yield an unmodifiable list, and List.copyOf also throws on null elements.
        if (EffectiveSide.get().isServer()) return List.copyOf(pages);
        return pages.stream().filter(page -> PAGES.entries().stream()
                .allMatch(keep -> keep.value().test(research, page))).toList();
    }
}

/*
 * Shapes how research categories and search appear in the browser through registered category
 * ranks, background texture suppliers, and search switches and filters. order puts TUTORIAL first
 * and then sorts by the rank of the first matching order entry. background returns the first
 * present texture for a category, falling back to the caller's base. Search is on when base is
 * true or any switch says so, and a node survives only if every filter accepts it.
 */
package thaumcraft.api.research;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import vellenix.research.ResearchBrowser;
import vellenix.research.ResearchCatalog;

import thaumcraft.api.util.ExtensionRegistry;

/** Category ordering, background and search presentation. */
public final class ResearchPresentation {
    private record Order(String category, int rank) {}
    private record Background(String category, Supplier<Optional<String>> texture) {}
    private static final ExtensionRegistry<Order> ORDER = new ExtensionRegistry<>();
    private static final ExtensionRegistry<Background> BACKGROUNDS = new ExtensionRegistry<>();
    private static final ExtensionRegistry<BooleanSupplier> SEARCH =
            new ExtensionRegistry<>();
    private static final ExtensionRegistry<BiPredicate<String, ResearchBrowser.Node>>
            SEARCH_FILTERS = new ExtensionRegistry<>();

    public static void registerSearch(String id, int priority, BooleanSupplier enabled,
                                      BiPredicate<String, ResearchBrowser.Node> include) {
        // The switch and the filter live in separate registries, so a filter still applies in
        // search even while its own switch returns false.
        SEARCH.register(id, priority, enabled);
        SEARCH_FILTERS.register(id, priority, include);
    }

    public static boolean searchEnabled(boolean base) {
        // When base is true no switch is evaluated.
        return base || SEARCH.entries().stream().anyMatch(entry -> entry.value().getAsBoolean());
    }

    public static List<ResearchBrowser.Node> search(
            String category, List<ResearchBrowser.Node> source) {
        // With no filters registered, allMatch on an empty stream is true and every node is kept.
        return source.stream().filter(node -> SEARCH_FILTERS.entries().stream()
                .allMatch(filter -> filter.value().test(category, node))).toList();
    }

    private ResearchPresentation() {}

    public static void registerCategoryOrder(String id, int priority, String category, int rank) {
        ORDER.register(id, priority, new Order(category, rank));
    }

    public static void registerBackground(String id, int priority, String category,
                                          Supplier<Optional<String>> texture) {
        BACKGROUNDS.register(id, priority, new Background(category, texture));
    }

    public static List<ResearchCatalog.Category> order(List<ResearchCatalog.Category> source) {
        // The sort is stable. TUTORIAL sorts ahead, and unranked categories count as rank 0:
        // TUTORIAL ranked 5, A ranked -1 and B unranked come out TUTORIAL, A, B, and equal ranks
        // keep source order.
        return source.stream()
                .sorted(Comparator
                        .comparingInt((ResearchCatalog.Category category) ->
                                category.key().equals("TUTORIAL") ? 0 : 1)
                        .thenComparingInt(category -> {
                    // The first order entry naming the category supplies its rank, and later
                    // entries for the same category are ignored.
                    for (var entry : ORDER.entries())
                        if (entry.value().category().equals(category.key()))
                            return entry.value().rank();
                    return 0;
                })).toList();
    }

    public static String background(String category, String base) {
        for (var entry : BACKGROUNDS.entries()) {
            if (!entry.value().category().equals(category)) continue;
            // The supplier is called on every lookup, and an empty result moves on to the next
            // matching entry.
            var texture = entry.value().texture().get();
            if (texture.isPresent()) return texture.get();
        }
        return base;
    }
}

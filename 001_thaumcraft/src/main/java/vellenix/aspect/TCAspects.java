/*
 * Static holder of the built-in catalog: six primals with RGB colours and three two-part
 * compounds, built once when the class loads.
 */
package vellenix.aspect;

import java.util.List;

/** The built-in aspects: the six primals and a few two-part compounds. */
public final class TCAspects {
    private static final AspectCatalog CATALOG;

    static {
        Aspect aer = primal("aer", "Aer", 0xFFFF7E), terra = primal("terra", "Terra", 0x56C000),
                ignis = primal("ignis", "Ignis", 0xFF5A01), aqua = primal("aqua", "Aqua", 0x3CD4FC),
                ordo = primal("ordo", "Ordo", 0xD5D4EC), perditio = primal("perditio", "Perditio", 0x404040);
        // The primals must come first, because AspectCatalog rejects a compound whose components
        // it has not yet registered.
        CATALOG = new AspectCatalog(List.of(aer, terra, ignis, aqua, ordo, perditio,
                new Aspect("lux", "Lux", 0xFFF663, List.of(aer, ignis)),
                new Aspect("motus", "Motus", 0xCDCCF4, List.of(aer, ordo)),
                new Aspect("victus", "Victus", 0xDE0005, List.of(aqua, terra))));
    }

    private TCAspects() {}

    private static Aspect primal(String tag, String name, int color) { return new Aspect(tag, name, color, List.of()); }

    /**
     * Every caller shares this one catalog instance.
     */
    public static AspectCatalog catalog() { return CATALOG; }
}

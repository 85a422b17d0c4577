/*
 * Chooses which primal aspects from a catalog apply to a named use, such as a focus cost or
 * initial knowledge. select streams the catalog's primals through includes, which for LEGACY_SIX
 * tests a fixed six-tag set and for any other use requires every registered rule to accept the
 * aspect.
 */
package thaumcraft.api.aspects;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectCatalog;

import thaumcraft.api.util.ExtensionRegistry;

/**
 * Selection of primal aspects per use.  The six legacy primals are a preset, not a runtime assumption.
 */
public class AspectSelection {
    public static final String FOCUS_COST = "thaumcraft:focus_cost";
    public static final String STRUCTURE_COST = "thaumcraft:structure_cost";
    public static final String GATEWAY_COST = "thaumcraft:gateway_cost";
    public static final String WAND_ASSEMBLY_COST = "thaumcraft:wand_assembly_cost";
    public static final String INITIAL_KNOWLEDGE = "thaumcraft:initial_knowledge";
    public static final String KNOWLEDGE_GRANT = "thaumcraft:knowledge_grant";
    public static final String NODE_MANIPULATION = "thaumcraft:node_manipulation";
    public static final String LEGACY_SIX = "thaumcraft:legacy_six";
    private static final Set<String> SIX = Set.of("aer", "terra", "ignis", "aqua", "ordo", "perditio");
    /**
     * Rules are shared process-wide. With none registered, every primal is included for every use
     * other than LEGACY_SIX.
     */
    private static final ExtensionRegistry<Rule> RULES = new ExtensionRegistry<>();

    private AspectSelection() {}

    @FunctionalInterface
    public interface Rule { boolean include(String use, Aspect aspect); }

    public static void register(String id, Rule rule) { RULES.register(id, 0, rule); }

    public static List<Aspect> select(AspectCatalog catalog, String use) {
        // A null use throws before the catalog is read.
        Objects.requireNonNull(use);
        return catalog.primals().stream().filter(a -> includes(use, a)).toList();
    }

    public static boolean includes(String use, Aspect aspect) {
        // The legacy preset bypasses the registered rules entirely, so no rule can add to or
        // remove from the six tags.
        if (LEGACY_SIX.equals(use)) return SIX.contains(aspect.tag());
        // A single rejecting rule excludes the aspect, whatever the other rules answer.
        for (ExtensionRegistry.Entry<Rule> rule : RULES.entries()) if (!rule.value().include(use, aspect)) return false;
        return true;
    }
}

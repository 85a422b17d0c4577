/*
 * Expands aspects into primal components over a fixed graph in which each aspect is either primal,
 * with no components, or made of exactly two known aspects. reduce and reduceSigned fold whole
 * amount maps down to primal totals, combining repeats by sum or maximum. weightedFold scores one
 * aspect from caller-supplied primal weights. Both walks share the same guards: a path set that
 * cuts cycles by contributing nothing, a depth limit of 256 and a one-million-call work budget.
 */
package thaumcraft.api.aspects;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

/** Aspect component graph; expansions are computed on demand and not cached. */
public class AspectGraphService {
    private final Map<String,List<String>> graph; public enum Reduction { SUM, MAXIMUM }
    /**
     * Definitions are copied, so later changes to the caller's map do not reach the graph.
     * Validation accepts cycles, which expansion tolerates instead.
     */
    public AspectGraphService(Map<String,List<String>> definitions){var copy=new LinkedHashMap<String,List<String>>();definitions.forEach((k,v)->copy.put(k,List.copyOf(v)));
        copy.forEach((k,v)->{if(k.isBlank()||!(v.isEmpty()||v.size()==2))throw new IllegalArgumentException("Invalid definition "+k);for(String child:v)if(!copy.containsKey(child))throw new IllegalArgumentException("Unknown component "+child);});graph=Collections.unmodifiableMap(copy);}
    public Map<String,Long> reduce(Map<String,Long>input,Reduction reduction){return reduce(input,reduction,false);}
    public Map<String,Long> reduceSigned(Map<String,Long>input,Reduction reduction){return reduce(input,reduction,true);}
    /**
     * One budget covers the whole input map, so many large entries together can exhaust it.
     */
    private Map<String,Long> reduce(Map<String,Long>input,Reduction reduction,boolean signed){var result=new LinkedHashMap<String,Long>();int[]budget={1_000_000};
        // Unsigned reduction rejects negative amounts and drops zeros, while signed reduction
        // expands both.
        input.forEach((k,v)->{if(!signed&&v<0)throw new IllegalArgumentException("Negative aspect amount");if(!signed&&v==0)return;merge(result,expand(k,v,reduction,new HashSet<>(),budget),reduction);}); return Collections.unmodifiableMap(result);}
    /**
     * Duplicate components are summed before recursion regardless of reduction, so [A, A] at 5
     * gives A=10 even under MAXIMUM. Example: X=[A,B], B=[A,C], amount 5 yields A=10, C=5 under
     * SUM and A=5, C=5 under MAXIMUM.
     */
    private Map<String,Long> expand(String key,long amount,Reduction reduction,Set<String>path,int[]budget){List<String>children=graph.get(key);if(children==null)throw new IllegalArgumentException("Unknown aspect "+key);if(--budget[0]<0||path.size()>256)throw new IllegalArgumentException("Aspect expansion exceeds safe work budget");if(children.isEmpty())return Map.of(key,amount);if(!path.add(key))return Map.of(); try{var grouped=new LinkedHashMap<String,Long>();children.forEach(c->grouped.merge(c,amount,Math::addExact));var result=new LinkedHashMap<String,Long>();grouped.forEach((c,n)->merge(result,expand(c,n,reduction,path,budget),reduction));return result;}finally{path.remove(key);}}
    /**
     * A cap from -1 up to 0 disables capping, while NaN or anything below -1 is rejected.
     */
    public double weightedFold(String key,ToDoubleFunction<String>primalWeight,double compoundCap){if(Double.isNaN(compoundCap)||compoundCap<-1)throw new IllegalArgumentException("Invalid compound cap");return weighted(key,primalWeight,compoundCap,new HashSet<>(),new int[]{1_000_000});}
    /**
     * Every compound level is capped, not only the top: X=[A,B] with weights 3 and 4 and cap 5
     * gives 5. Duplicate components count twice.
     */
    private double weighted(String key,ToDoubleFunction<String>weight,double cap,Set<String>path,int[]budget){List<String>children=graph.get(key);if(children==null)throw new IllegalArgumentException("Unknown aspect "+key);if(--budget[0]<0||path.size()>256)throw new IllegalArgumentException("Aspect expansion exceeds safe work budget");if(children.isEmpty()){double v=weight.applyAsDouble(key);if(!Double.isFinite(v)||v<0)throw new IllegalArgumentException("Invalid primal weight "+key);return v;}if(!path.add(key))return 0;double total=0;try{for(String child:children)total+=weighted(child,weight,cap,path,budget);}finally{path.remove(key);}return cap<0?total:Math.min(total,cap);}
    /**
     * addExact makes overflow throw ArithmeticException instead of wrapping.
     */
    private static void merge(Map<String,Long>target,Map<String,Long>source,Reduction reduction){source.forEach((k,v)->target.merge(k,v,reduction==Reduction.SUM?Math::addExact:Math::max));}
}

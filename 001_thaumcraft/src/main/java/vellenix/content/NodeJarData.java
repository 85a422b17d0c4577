package vellenix.content;

import vellenix.aspect.AspectAmounts;

/** The node state carried by a node jar: its current aspects. */
public record NodeJarData(AspectAmounts aspects) {}

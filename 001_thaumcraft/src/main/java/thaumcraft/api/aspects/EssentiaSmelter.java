/*
 * Exposes a smelted-essentia side buffer apart from main storage, with overridable defaults for
 * alembic limit and export interval.
 */
package thaumcraft.api.aspects;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;

/** Smelted essentia side buffer. */
public interface EssentiaSmelter {
    AspectAmounts smeltedAspects();
    int extractSmelted(Aspect aspect, int amount, boolean simulate);

    default int alembicLimit() { return 5; }

    default int exportInterval() { return 40; }
}

package vellenix.content;

import net.minecraft.core.Direction;

/** Face rules of a block entity that moves essentia. */
public interface EssentiaTransport {
    /**
     * Each method asks about a single face, and input and output are asked separately.
     */
    boolean connectable(Direction face);
    boolean canInput(Direction face);
    boolean canOutput(Direction face);
}

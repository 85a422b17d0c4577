// Stand-in for Minecraft 1.4: EffectRenderer, keeping the particles added instead of drawing them.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EffectRenderer {
    public final List<EntityFX> effects = new ArrayList<>();

    public void addEffect(EntityFX fx) {
        effects.add(fx);
    }
}

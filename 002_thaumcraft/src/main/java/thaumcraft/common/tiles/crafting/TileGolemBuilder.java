package thaumcraft.common.tiles.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;

// Builds golems. A golem is a long holding the ids of its parts, one per byte (0: no part); the builder
// draws the parts from its store.
public class TileGolemBuilder extends TileEntity {
    // Per part the golem needs, whether the builder has it (the client's copy lights up the screen).
    public boolean[] hasStuff;
    private final List<Integer> store;

    public TileGolemBuilder(Integer... parts) {
        store = new ArrayList<>(Arrays.asList(parts));
    }

    public boolean[] checkCraft(long golem) {
        List<Integer> left = new ArrayList<>(store);
        List<Integer> parts = parts(golem);
        boolean[] has = new boolean[parts.size()];
        for (int i = 0; i < has.length; i++) {
            // parts.get(i) is an Integer, so this removes a matching value and not an index. For
            // golem 0x0303 with store [3], the result is [true, false].
            has[i] = left.remove(parts.get(i)); // each part in store serves one need only
        }
        return has;
    }

    // Takes the golem's parts from the store and returns true, or returns false if any is missing.
    public boolean startCraft(long golem, EntityPlayer player) {
        // All parts are checked first, so the store is untouched when any is missing.
        for (boolean has : checkCraft(golem)) {
            if (!has) {
                return false;
            }
        }
        for (Integer part : parts(golem)) {
            // Removes one occurrence of the value. With an int it would remove by index instead.
            store.remove(part);
        }
        return true;
    }

    private static List<Integer> parts(long golem) {
        List<Integer> parts = new ArrayList<>();
        // The unsigned shift ends the loop within 8 steps even when the top byte is set. Zero
        // bytes are skipped, low byte first: 0x0201 gives [1, 2].
        for (; golem != 0; golem >>>= 8) {
            if ((golem & 0xFF) != 0) {
                parts.add((int) (golem & 0xFF));
            }
        }
        return parts;
    }
}

package vellenix.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Legacy special-armor absorption: damage is split over the pieces by priority, ratio and maximum. */
public final class LegacyArmorAbsorption {
    public record Piece(int slot, int priority, double ratio, int maximum) {}

    /** The damage left and the wear of each armor slot 0..3. */
    public record Result(float damage, int[] wear) {}

    private LegacyArmorAbsorption() {}

    public static Result apply(float damage, List<Piece> pieces) {
        // Legacy armor counts damage in 1/25 steps.
        double left = damage * 25D;
        int[] wear = new int[4];
        var sorted = new ArrayList<>(pieces);
        // Highest priority goes first, and the stable sort keeps pieces of equal priority in their
        // given order.
        sorted.sort(Comparator.comparingInt(Piece::priority).reversed());
        // Each pass covers one run of equal priority, from "from" up to but not including "to".
        for (int from = 0, to; from < sorted.size(); from = to) {
            double total = 0D, taken = 0D;
            for (to = from; to < sorted.size() && sorted.get(to).priority() == sorted.get(from).priority(); to++)
                total += sorted.get(to).ratio();
            // A layer's ratios are normalised when they sum over 1; each piece absorbs at most its maximum.
            for (Piece piece : sorted.subList(from, to)) {
                // Every piece in a layer works from the same "left", so the layer shares the
                // damage. For example, 2 damage is 50 units, and ratios 0.6 and 0.6 sum to 1.2, so
                // each piece takes 0.5, which is 25 units.
                double absorbed = Math.min(left * (total > 1D ? piece.ratio() / total : piece.ratio()), piece.maximum());
                taken += absorbed;
                // Any absorption wears a piece by at least 1, and otherwise by 1 per 25 units.
                if (absorbed > 0D) wear[piece.slot()] += (int) Math.max(1D, absorbed / 25D);
            }
            left -= taken;
        }
        return new Result((float) (left / 25D), wear);
    }
}

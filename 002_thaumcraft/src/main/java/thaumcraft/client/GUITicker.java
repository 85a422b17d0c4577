/*
 * One shared popup holds a first-in, first-out queue of research items waiting to show.
 */
package thaumcraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import thaumcraft.api.research.ResearchItem;

/** The client's HUD: it shows the research popups in turn. */
public class GUITicker {
    public static final ResearchPopup researchPopup = new ResearchPopup();

    public static class ResearchPopup {
        public final Deque<ResearchItem> queue = new ArrayDeque<>();

        public void queueResearchInformation(ResearchItem research) {
            // ArrayDeque refuses null, so null research is skipped here instead.
            if (research != null) {
                queue.add(research);
            }
        }
    }
}

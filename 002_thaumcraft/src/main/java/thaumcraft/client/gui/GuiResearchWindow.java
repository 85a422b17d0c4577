package thaumcraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is static and replaceable, and shared by the whole client.
 */
public class GuiResearchWindow {
    /** The research keys the research window shows as completed. */
    public static List<String> completedResearch = new ArrayList<>();
}

package vellenix.client;

import net.minecraft.client.Minecraft;

import vellenix.research.PlayerKnowledge;

import thaumcraft.api.aspects.AspectViews;

/** The local player's knowledge as last synced by the server. */
public final class ClientKnowledge {
    /**
     * Volatile so a reader on another thread sees the latest copy; it stays null until the first
     * sync.
     */
    private static volatile PlayerKnowledge current;

    private ClientKnowledge() {}

    /** Called when the server syncs the local player's knowledge; a copy is kept. */
    public static void update(PlayerKnowledge knowledge) { current = knowledge.copy(); }

    /** Built anew on every call; without a local player nothing is known. */
    public static AspectViews.Reader presentationReader() {
        return Minecraft.m_91087_().f_91074_ == null ? AspectViews.Reader.empty() : AspectViews.Reader.of(current);
    }
}

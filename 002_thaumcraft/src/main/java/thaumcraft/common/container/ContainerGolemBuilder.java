package thaumcraft.common.container;

// The golem builder's container; redo tells the open screen to rebuild its view after new availability data.
public class ContainerGolemBuilder {
    /**
     * Static, so it is shared by every open builder screen on this client.
     */
    public static boolean redo;
}

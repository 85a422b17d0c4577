/*
 * Plain mutable data of one aura node: position, levels, flux aspects, flags.
 */
package thaumcraft.api;

public class AuraNode {
    public int key;
    public double xPos, yPos, zPos;
    public short level, baseLevel;
    public TagList flux = new TagList();
    public boolean locked;
    public byte type;
}

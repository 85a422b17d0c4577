// Stand-in for FML 1.4: Side.
package cpw.mods.fml.common;

public enum Side {
    CLIENT, SERVER
}

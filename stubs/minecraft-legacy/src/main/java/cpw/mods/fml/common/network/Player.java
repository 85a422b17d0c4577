// Stand-in for FML 1.4: Player, what FML hands a packet handler as the packet's player.
package cpw.mods.fml.common.network;

public interface Player {
}

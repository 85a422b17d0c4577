/*
 * Older FML mod class: PacketHandler serves both channels and connection events, and proxy is
 * filled per side.
 */
package thaumcraft.common;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.network.NetworkMod;

@Mod(modid = "Thaumcraft")
@NetworkMod(channels = {PacketHandler.CHANNEL, PacketHandler.CHANNEL_FX}, packetHandler = PacketHandler.class, connectionHandler = PacketHandler.class)
public class Thaumcraft {
    @SidedProxy(clientSide = "thaumcraft.client.ClientProxy", serverSide = "thaumcraft.common.CommonProxy")
    public static CommonProxy proxy;
}

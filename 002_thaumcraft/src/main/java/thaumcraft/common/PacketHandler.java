/*
 * Carries custom payload packets between server and client and implements the connection
 * callbacks. Every packet is a single id byte followed by fields written with DataOutputStream.
 * onPacketData reads that byte and hands the rest to a tile entity's handlePacket or to a private
 * handler, which must read the fields in exactly the order the matching send or get method wrote
 * them. Login callbacks register a PlayerInfo in PlayerManager, and the server login pushes the
 * player's completed research to the client. Closing a connection removes that PlayerInfo again.
 */
package thaumcraft.common;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import cpw.mods.fml.common.Side;
import cpw.mods.fml.common.asm.SideOnly;
import cpw.mods.fml.common.network.IConnectionHandler;
import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import thaumcraft.api.AuraNode;
import thaumcraft.api.EnumTag;
import thaumcraft.api.research.ResearchList;
import thaumcraft.client.AuraManagerClient;
import thaumcraft.client.GUITicker;
import thaumcraft.client.fx.FXSparkle;
import thaumcraft.client.gui.GuiResearchWindow;
import thaumcraft.common.blocks.TileAlembic;
import thaumcraft.common.blocks.TileArcaneWorkbench;
import thaumcraft.common.blocks.TileBellows;
import thaumcraft.common.blocks.TileCrucible;
import thaumcraft.common.blocks.TileHole;
import thaumcraft.common.blocks.TileInfusionWorkbench;
import thaumcraft.common.blocks.TileOwned;
import thaumcraft.common.blocks.TileResearchTable;
import thaumcraft.common.blocks.jars.TileJarFillable;
import thaumcraft.common.entities.EntityFlyingCarpet;
import thaumcraft.common.research.ResearchManager;

import unnamed.ModLoader;
import unnamed.EntityMountable;
import unnamed.MathHelper;
import unnamed.Entity;
import unnamed.EntityPlayer;
import unnamed.EntityPlayerMP;
import unnamed.NetClientHandler;
import unnamed.NetHandler;
import unnamed.NetworkManager;
import unnamed.Packet;
import unnamed.Packet1Login;
import unnamed.Packet250CustomPayload;
import unnamed.World;

public class PacketHandler implements IPacketHandler, IConnectionHandler { 
	/**
	 * Research packets use CHANNEL, while effect, aura, key-press and carpet packets use
	 * CHANNEL_FX. onPacketData never looks at the channel, so ids must be unique across both.
	 */
	public static final String CHANNEL = "TC3";
	public static final String CHANNEL_FX = "TC3FX";
	
	/**
	 * Ids are grouped by range: tile entities 0 to 8, aura 20s, input 30, entity actions 40s,
	 * effects 60, research 100s. They are written with writeByte and read back signed, so any new
	 * id must stay at or below 127 to match its case.
	 */
	public static final int TILE_HOLE = 0;
	public static final int TILE_CRUCIBLE = 1;
	public static final int TILE_RESEARCH = 2;
	public static final int TILE_ARCBENCH = 3;
	public static final int TILE_INFBENCH = 4;
	public static final int TILE_ALEMBIC = 5;
	public static final int TILE_OWNED = 6;
	public static final int TILE_BELLOWS = 7;
	public static final int TILE_JARFILLABLE = 8;
	
	public static final int WORLD_AURA = 20;
	public static final int WORLD_AURA_TRANSFER_FX = 21;
	public static final int WORLD_AURA_DELETE = 22;
	
	public static final int KEYPRESS_TO_SERVER = 30;

	public static final int MOUNT_CARPET = 40;
	public static final int WISP_ZAP = 41;
	
	public static final int BLOCK_SPARKLE_FX = 60;
	
	public static final int RESEARCH_COMPLETE = 100;
	public static final int ALL_RESEARCH_COMPLETED = 101;
	
    @Override
    public void onPacketData(NetworkManager manager,Packet250CustomPayload packet, Player player) {
    	
    	ByteArrayDataInput dat = ByteStreams.newDataInput(packet.data);
    	
    	byte packetId = dat.readByte();
    	
    	// A packet read on the server (the sender is an EntityPlayerMP) whose id is client-bound
    	// is dropped, so client-only handlers never run there.
    	if (player instanceof EntityPlayerMP && isClientBound(packetId)) {
    		return;
    	}
    	
	    // Unknown ids reach the default case and the rest of the payload is ignored.
	    switch (packetId) {
	    case PacketHandler.TILE_HOLE:     	
	    	TileHole.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_CRUCIBLE:     	
	    	TileCrucible.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_RESEARCH:     	
	    	TileResearchTable.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_ARCBENCH:     	
	    	TileArcaneWorkbench.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_INFBENCH:     	
	    	TileInfusionWorkbench.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_ALEMBIC:     	
	    	TileAlembic.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_OWNED:     	
	    	TileOwned.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_BELLOWS:     	
	    	TileBellows.handlePacket(dat);
	    	break;
	    case PacketHandler.TILE_JARFILLABLE:     	
	    	TileJarFillable.handlePacket(dat);
	    	break;
    	case PacketHandler.WORLD_AURA:
     		handleAuraPacket(dat);
	        break;
    	case PacketHandler.WORLD_AURA_TRANSFER_FX:
    		handleAuraTransferFXPacket(dat, player);
	        break;
    	case PacketHandler.WORLD_AURA_DELETE:
    		handleAuraDeletePacket(dat);
	        break;
    	case PacketHandler.KEYPRESS_TO_SERVER:
    		handleKeypressPacket(dat, player);
	        break;
    	case PacketHandler.MOUNT_CARPET:
    		handleCarpetMountPacket(dat, player);
	        break;
        case PacketHandler.WISP_ZAP:
        	handleWispZapPacket(dat, player);
	        break;
        case PacketHandler.BLOCK_SPARKLE_FX:
        	handleBlockSparkleFXPacket(dat, player);
	        break;
	    case PacketHandler.RESEARCH_COMPLETE: 
	    	handleResearchCompletePacket(dat, player);
	        break;
	    case PacketHandler.ALL_RESEARCH_COMPLETED: 
	    	handleAllResearchCompletedPacket(dat, player);
	        break;
	    default:
	    	break;
	    }
    	
    }
    
    /**
     * Any new server-to-client id must be added here, or the server will dispatch it too.
     */
    private static boolean isClientBound(byte packetId) {
    	switch (packetId) {
    	case PacketHandler.WORLD_AURA:
    	case PacketHandler.WORLD_AURA_TRANSFER_FX:
    	case PacketHandler.WORLD_AURA_DELETE:
    	case PacketHandler.MOUNT_CARPET:
    	case PacketHandler.WISP_ZAP:
    	case PacketHandler.BLOCK_SPARKLE_FX:
    	case PacketHandler.RESEARCH_COMPLETE:
    	case PacketHandler.ALL_RESEARCH_COMPLETED:
    		return true;
    	default:
    		return false;
    	}
    }
	
	/**
	 * Payload is id, x, y, z as shorts and a colour byte, 8 bytes in all, so coordinates must fit
	 * the short range. The packet goes to players within 64 blocks of the given player.
	 */
	public static void sendBlockSparkleFXPacket(short x,short y, short z, byte color, EntityPlayer player){
   		 
 		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			dos.writeByte(PacketHandler.BLOCK_SPARKLE_FX);
			dos.writeShort(x);
			dos.writeShort(y);
			dos.writeShort(z);
			dos.writeByte(color);
		} catch (IOException e) {
		}
		
		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
				
		Thaumcraft.proxy.sendCustomPacketToAllNear(pkt, 64D, player);
    }
	
	@SideOnly(Side.CLIENT)
	private void handleBlockSparkleFXPacket(ByteArrayDataInput dat, Player player){
		short x = dat.readShort();
		short y = dat.readShort();
		short z = dat.readShort();
		byte c = dat.readByte();
		// Assumes the receiving Player is an EntityPlayer and uses its world for the effect.
		Thaumcraft.proxy.blockSparkle(((EntityPlayer)player).worldObj, x, y, z,c);	
	}
	
	/**
	 * Nothing is sent when the player has no completed research. Otherwise the layout is a short
	 * count, then for each key a short length and its chars at two bytes each; the single key
	 * "AURA" gives 1+2+2+8=13 bytes.
	 */
	public static void sendAllResearchCompletedPacket(EntityPlayerMP player) {
   		 
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			Packet250CustomPayload pkt = new Packet250CustomPayload();
			
			dos.writeByte(PacketHandler.ALL_RESEARCH_COMPLETED);
			
			List list = ResearchManager.getCompletedResearch(player.username);
			if (list!=null && list.size()>0){
				dos.writeShort(list.size());
				for (String s:(List<String>)list){
					dos.writeShort(s.length());
					dos.writeChars(s);
				}

				dos.close();
				
				pkt.channel = CHANNEL;
				pkt.data = bos.toByteArray();
				pkt.length = bos.size();
				pkt.isChunked = false;
				
				Thaumcraft.proxy.sendCustomPacketToPlayer(pkt, player);
				
			}
		} catch (IOException e) { }
    }
	
	@SideOnly(Side.CLIENT)
	private void handleAllResearchCompletedPacket(ByteArrayDataInput dat, Player player){
		// Reads the count and keys in the written order, marks each key complete under this
		// client's username, then replaces the research window's list with them.
		short size = dat.readShort();
		List list = new ArrayList();

		for (int cc=0;cc<size;cc++){
			short q = dat.readShort();
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < q; c++) {
				sb.append(dat.readChar());
			}
	
			list.add(sb.toString());
		}
		for(String key : (List<String>)list)
	    	ResearchManager.completeResearch(((EntityPlayer)player).username,key);

		GuiResearchWindow.completedResearch = list;
	}	
	
	/**
	 * Same key encoding as the full list, but with no count, so the handler reads exactly one key.
	 */
	public static void sendResearchCompletePacket(String key, EntityPlayerMP player) {
   		 
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			Packet250CustomPayload pkt = new Packet250CustomPayload();
			
			dos.writeByte(PacketHandler.RESEARCH_COMPLETE);
			
			dos.writeShort(key.length());
			dos.writeChars(key);
	
			dos.close();
			
			pkt.channel = CHANNEL;
			pkt.data = bos.toByteArray();
			pkt.length = bos.size();
			pkt.isChunked = false;
			
			Thaumcraft.proxy.sendCustomPacketToPlayer(pkt, player);
		} catch (IOException e) {
		}
    }
	
	@SideOnly(Side.CLIENT)
	private void handleResearchCompletePacket(ByteArrayDataInput dat, Player player){
		short q = dat.readShort();
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < q; c++) {
			sb.append(dat.readChar());
		}
		String key = sb.toString();    	
		    	
    	ResearchManager.completeResearch(((EntityPlayer)player).username,key);
		// After recording the key, the research entry is queued for the on-screen popup.
		GUITicker.researchPopup.queueResearchInformation(ResearchList.getResearch(key));
	}
	
	/**
	 * Payload is the id plus one type byte, 2 bytes in all.
	 */
	public static void sendKeyPress(int type) {
   		 
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			Packet250CustomPayload pkt = new Packet250CustomPayload();
			
			dos.writeByte(PacketHandler.KEYPRESS_TO_SERVER);
			
			dos.writeByte(type);
	
			dos.close();
			
			pkt.channel = CHANNEL_FX;
			pkt.data = bos.toByteArray();
			pkt.length = bos.size();
			pkt.isChunked = false;
			
			Thaumcraft.proxy.sendCustomPacketToAll(pkt);
		} catch (IOException e) {
		}
    }
	
	/**
	 * Only type 0 has an effect, setting spacePressed to 2. The user must already have a
	 * PlayerInfo from login, or the get returns null.
	 */
	private void handleKeypressPacket(ByteArrayDataInput dat, Player player){
		int key = dat.readByte();
		String user = ((EntityPlayer)player).username;
		switch(key){
			case 0:
				PlayerManager.getInstance().players.get(user).spacePressed = 2;
				break;
		}
	}
	
	@SideOnly(Side.CLIENT)
	private Entity getEntityByID(int id, Minecraft mc, World world){
		// The local player is matched by id first, and any other id goes to the world's entity
		// lookup, which may return null.
		return id==mc.thePlayer.entityId?mc.thePlayer:world.getEntityByID(id);
	}
	
	/**
	 * Payload is the id, then the rider's entity id and the carpet id as ints, 9 bytes, sent to
	 * players within 64 blocks of the rider.
	 */
	public static void sendCarpetMountPacket(EntityPlayerMP player, int carpetid){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeByte(PacketHandler.MOUNT_CARPET);
			dos.writeInt(player.entityId);
			dos.writeInt(carpetid);
		} catch (IOException e) { }
		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
		
		Thaumcraft.proxy.sendCustomPacketToAllNear(pkt, 64D, player);
	}

	private void handleCarpetMountPacket(ByteArrayDataInput dat, Player player){
		int playerid = dat.readInt();
		int carpetid = dat.readInt();
		
		String user = ((EntityPlayer)player).username;
		final Minecraft mc = ModLoader.getMinecraftInstance();
		World world = mc.theWorld;
		Entity playerEntity = getEntityByID(playerid, mc, world);
		Entity carpetEntity = getEntityByID(carpetid, mc, world);
		
		// mountClientside gets false when the packet names this client's own player, and true for
		// any other rider.
		if (playerid==mc.thePlayer.entityId){
			playerEntity = mc.thePlayer;
			if (carpetEntity instanceof EntityFlyingCarpet){
				((EntityFlyingCarpet)carpetEntity).mountClientside(false);
			}
		}
		else{
			if (carpetEntity instanceof EntityMountable){
				((EntityFlyingCarpet)carpetEntity).mountClientside(true);
			}
		}
	}
	
	/**
	 * Payload is the id plus source and target entity ids, 9 bytes, sent near the source.
	 */
	public static void sendWispZapPacket(Entity source,int target) {
   		 
 		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		try {
			dos.writeByte(PacketHandler.WISP_ZAP);
			dos.writeInt(source.entityId);
			dos.writeInt(target);
		} catch (IOException e) {
		}
		
		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
				
		Thaumcraft.proxy.sendCustomPacketToAllNear(pkt, 64D, source);
    }
	
	@SideOnly(Side.CLIENT)
	private void handleWispZapPacket(ByteArrayDataInput dat, Player player){
		int sourceid = dat.readInt();
		int targetid = dat.readInt();
	
		final Minecraft mc = ModLoader.getMinecraftInstance();
		World world = mc.theWorld;
		
		Entity sourceEntity = sourceid==mc.thePlayer.entityId?mc.thePlayer:world.getEntityByID(sourceid);
		Entity targetEntity = targetid==mc.thePlayer.entityId?mc.thePlayer:world.getEntityByID(targetid);
		// The bolt is drawn only when this client knows both entities.
		if (sourceEntity!=null && targetEntity!=null)
			Thaumcraft.proxy.bolt(sourceEntity.worldObj,sourceEntity,targetEntity);		
	}
	
	/**
	 * Only the node key is sent, and the packet is returned to the caller to send.
	 */
	public static Packet getAuraDeletePacket(AuraNode node) {
   		 
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		int key = node.key;

		try {
			dos.writeByte(PacketHandler.WORLD_AURA_DELETE);
			dos.writeInt(key);
			
		} catch (IOException e) { }

		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
		
		return pkt;
    }
	
	@SideOnly(Side.CLIENT)
	private void handleAuraDeletePacket(ByteArrayDataInput dat){
		int key = dat.readInt();
		// Removes the node by key from both the current values and the history.
		AuraManagerClient.auraClientList.remove(key);
		AuraManagerClient.auraClientHistory.remove(key);
	}
	
	/**
	 * Layout is key int, x y z floats, level, base and flux shorts, locked boolean and type byte,
	 * 25 bytes. Positions are narrowed from double to float.
	 */
	public static Packet getAuraPacket(AuraNode node) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		int key = node.key;
		float x = (float) node.xPos;
		float y = (float) node.yPos;
		float z = (float) node.zPos;
		short level = node.level;
		short base = node.baseLevel;
		short flux = 0;
		// Flux is the sum over all aspects, for example 10 and 5 give 15. The short accumulator
		// requires the total to stay within 32767.
		for (EnumTag tag:node.flux.getAspects()){
			flux+=node.flux.getAmount(tag);
		}
		boolean lock = node.locked;
		byte type = node.type;

		try {
			dos.writeByte(PacketHandler.WORLD_AURA);
			dos.writeInt(key);
			dos.writeFloat(x);
			dos.writeFloat(y);
			dos.writeFloat(z);
			dos.writeShort(level);
			dos.writeShort(base);
			dos.writeShort(flux);
			dos.writeBoolean(lock);
			dos.writeByte(type);
		} catch (IOException e) { }

		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
		
		return pkt;
    }
	
	/**
	 * Fields are read in the same order getAuraPacket wrote them.
	 */
	private void handleAuraPacket(ByteArrayDataInput dat){
		int key = dat.readInt();
		float x = dat.readFloat();
		float y = dat.readFloat();
		float z = dat.readFloat();
		short level = dat.readShort();
		short base = dat.readShort();
		short flux = dat.readShort();
		boolean lock = dat.readBoolean();
		byte type = dat.readByte();
		
		World clientWorld = Thaumcraft.proxy.getClientWorld();
		// keep the previous level and flux of this node before it is overwritten
		if (AuraManagerClient.auraClientHistory.get(key)!=null && AuraManagerClient.auraClientHistory.get(key).size()>0){
			// Indices 4 and 7 of the old entry are level and flux, following the list layout built
			// below. This runs only when history already has a non-empty entry.
			AuraManagerClient.auraClientHistory.put(key, Arrays.asList(new Short[]{(Short)AuraManagerClient.auraClientList.get(key).get(4),(Short)AuraManagerClient.auraClientList.get(key).get(7)}));
		}
				
		// The entry is x, y, z, dimension, level, base, key, flux, lock, type at indices 0 to 9.
		// The dimension comes from the client world, not the packet, and the history reads above
		// depend on this order.
		AuraManagerClient.auraClientList.put(key, Arrays.asList(new Serializable[]{x, y, z, clientWorld.worldProvider.dimensionId, level, base, key,flux,lock,type}));
		// A node seen for the first time seeds its history with the values just received.
		if(AuraManagerClient.auraClientHistory.get(key)==null){
			AuraManagerClient.auraClientHistory.put(key, Arrays.asList(new Short[]{level,flux}));
		}
	}
	
	/**
	 * Six floats, source position then target position, 25 bytes with the id.
	 */
	public static Packet getAuraTransferFXTarget(AuraNode node,AuraNode tnode) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		float x = (float) node.xPos;
		float y = (float) node.yPos;
		float z = (float) node.zPos;
		float x2 = (float) tnode.xPos;
		float y2 = (float) tnode.yPos;
		float z2 = (float) tnode.zPos;
		try {
			dos.writeByte(PacketHandler.WORLD_AURA_TRANSFER_FX);
			dos.writeFloat(x);
			dos.writeFloat(y);
			dos.writeFloat(z);
			dos.writeFloat(x2);
			dos.writeFloat(y2);
			dos.writeFloat(z2);
		} catch (IOException e) { }

		Packet250CustomPayload pkt = new Packet250CustomPayload();
		pkt.channel = CHANNEL_FX;
		pkt.data = bos.toByteArray();
		pkt.length = bos.size();
		pkt.isChunked = false;
		return pkt;
    }
	
	@SideOnly(Side.CLIENT)
	private void handleAuraTransferFXPacket(ByteArrayDataInput dat, Player player){
		float x = dat.readFloat();
		float y = dat.readFloat();
		float z = dat.readFloat();
		float x2 = dat.readFloat();
		float y2 = dat.readFloat();
		float z2 = dat.readFloat();
		World world = Thaumcraft.proxy.getClientWorld();
		
		float distance1 = x-x2;
		float distance2 = y-y2;
		float distance3 = z-z2;
		// The distance is truncated to an int and halved with integer division for FXSparkle's
		// last argument. Nodes 3, 4 and 0 apart give 5, so 2 is passed.
		int distance = (int)MathHelper.sqrt_double(distance1 * distance1 + distance2 * distance2 + distance3 * distance3);
		
		// the transfer is only visible while wearing goggles in the helmet slot
		if (((EntityPlayer)player).inventory.armorItemInSlot(3)!=null && ((EntityPlayer)player).inventory.armorItemInSlot(3).getItem().itemID == Config.itemGoggles.itemID){			
			FXSparkle fx = new FXSparkle(world, (double)x, (double)y, (double)z, (double)x2, (double)y2, (double)z2, 2.5f,0, distance/2);
			fx.slowdown=false;
			fx.noClip=true;
			fx.leyLineEffect =true;
			fx.shrink=false;
			ModLoader.getMinecraftInstance().effectRenderer.addEffect(fx);
		}
	}

	@Override
	public String connectionReceived(NetHandler netHandler,
			NetworkManager manager) {
		return null;
	}

	@Override
	public void connectionOpened(NetClientHandler netClientHandler, String server,
			int port, NetworkManager manager) {		

	}

	@Override
	public void connectionOpened(NetClientHandler netClientHandler,
			MinecraftServer server, NetworkManager manager) {
				

	}

	@Override
	public void connectionClosed(NetworkManager manager) {
		PlayerInfo p = new PlayerInfo("",manager);
		
		// Only the first PlayerInfo using the closed manager is removed. The break ends iteration
		// right after removing from the map being iterated, which would otherwise fail on the next
		// step.
		for (PlayerInfo i : PlayerManager.getInstance().players.values()){
			if (i.networkManager == manager){
				PlayerManager.getInstance().players.remove(i.name);
				// Stored research for that name and the research window list are cleared only when
				// a client world exists.
				if (Thaumcraft.proxy.getClientWorld() != null ) {
					Thaumcraft.proxy.getCompletedResearch().remove(i.name);
					GuiResearchWindow.completedResearch = new ArrayList();
				}
				break;
			}
		}

	}

	@Override
	public void clientLoggedIn(NetClientHandler clientHandler,
			NetworkManager manager, Packet1Login login) {
		// Registers the player under their username and marks twelve starting research keys
		// complete for that name.
		PlayerManager.getInstance().players.put(clientHandler.getPlayer().username,new PlayerInfo(clientHandler.getPlayer().username,manager));
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"ASPECT");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"AURA");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"INFUSEDORE");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"FLUX");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"WAND");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"CRUCIBLE");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"PHIAL");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"SCRIBE");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"THAUMONOMICON");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"TABLE");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"ACTABLE");
		ResearchManager.completeResearch(clientHandler.getPlayer().username,"RESTABLE");
		
	}

	@Override
	public void playerLoggedIn(Player player, NetClientHandler netHandler,
			NetworkManager manager) {
		// An existing PlayerInfo is kept. The full completed-research list is then sent, which
		// requires the player to be an EntityPlayerMP.
		if(!PlayerManager.getInstance().players.containsKey(((EntityPlayer)player).username)){
			PlayerManager.getInstance().players.put(((EntityPlayer)player).username,new PlayerInfo(((EntityPlayer)player).username,manager));
		}
		sendAllResearchCompletedPacket((EntityPlayerMP)player);
	}
}

// Stand-in for FML 1.4: NetworkMod, naming a mod's channels and its packet and connection handlers.
package cpw.mods.fml.common.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkMod {
    String[] channels();

    Class<? extends IPacketHandler> packetHandler();

    Class<? extends IConnectionHandler> connectionHandler();
}

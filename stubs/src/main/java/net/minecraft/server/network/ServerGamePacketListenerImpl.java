// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A player's connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    /**
     * Only the player is held; there is no network connection.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
}

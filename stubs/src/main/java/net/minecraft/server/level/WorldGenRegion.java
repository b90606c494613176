// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

/** The level a chunk is generated for. */
public class WorldGenRegion {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) { this.level = level; }

    public MinecraftServer getServer() { return level.getServer(); }
    public ServerLevel getLevel() { return level; }
}

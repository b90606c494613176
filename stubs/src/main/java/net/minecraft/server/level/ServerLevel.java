// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.SavedDataStorage;

/** A level on the server, with its saved data under {@code <folder>/data}. */
public class ServerLevel extends Level {
    private final SavedDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, Path folder) {
        super(server, dimension, generator, folder);
        this.dataStorage = new SavedDataStorage(folder.resolve("data"));
    }

    public SavedDataStorage getDataStorage() { return dataStorage; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public net.minecraft.core.BlockPos getSharedSpawnPos() { return server.worldSpawn(); }

    @Override public String toString() { return "ServerLevel[" + dimension().identifier() + "]"; }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** A level's chunk source: here just its generator. */
public record ServerChunkCache(ChunkGenerator generator) {
    /**
     * Only the generator is held; no chunks are loaded or cached.
     */
    public ChunkGenerator getGenerator() { return generator; }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public interface BiomeResolver {
    /**
     * The game's version also takes a Climate.Sampler argument.
     */
    Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}

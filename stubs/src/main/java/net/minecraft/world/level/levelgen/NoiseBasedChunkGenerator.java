// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/**
 * The vanilla generator's place: a plain flat floor per dimension ({@code settings} overworld,
 * nether or end), enough for the mod to tell an ordinary world from its own.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
            Codec.STRING.fieldOf("settings").forGetter(g -> g.settings)
    ).apply(i, NoiseBasedChunkGenerator::new));

    private final String settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, String settings) {
        super(biomeSource);
        this.settings = settings;
    }

    private Block floor() {
        return settings.endsWith("nether") ? Blocks.NETHERRACK : settings.endsWith("end") ? Blocks.END_STONE : Blocks.STONE;
    }

    private int top() {
        return settings.endsWith("nether") ? 31 : settings.endsWith("end") ? 49 : 63;
    }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState randomState,
                                                       StructureManager structureManager, BiomeManager biomeManager,
                                                       WorldGenRegion level, Set<Holder<Biome>> biomes) {
        ChunkPos c = chunk.getPos();
        BlockState top = (floor() == Blocks.STONE ? Blocks.GRASS_BLOCK : floor()).defaultBlockState();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                BlockPos base = new BlockPos(c.getMinBlockX() + x, top(), c.getMinBlockZ() + z);
                chunk.setBlockState(base.below(), floor().defaultBlockState());
                chunk.setBlockState(base, top);
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Spawns nothing, unlike the game's generator, which places each biome's starting animals in
     * new chunks.
     */
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    /**
     * Depth and minimum height are 384 and -64 for every settings value here, while the game's
     * nether and end settings start at 0 with a height of 128.
     */
    @Override public int getGenDepth() { return 384; }
    /**
     * Sea level is 63 for every dimension here; the game takes it from the noise settings, where
     * the nether's is 32 and the end's is 0.
     */
    @Override public int getSeaLevel() { return 63; }
    @Override public int getMinY() { return -64; }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return top() + 1;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] states = new BlockState[level.getHeight()];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
        states[top() - level.getMinY()] = floor().defaultBlockState();
        return new NoiseColumn(level.getMinY(), states);
    }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos pos, SamplerContext context) {}
}

/*
 * Generates an empty world with at most one grass block at a fixed spawn position. buildTerrain is
 * the only path that writes blocks. It calls placeIsland, which refreshes the void and no-island
 * pack state from the server, skips the Nether or End when their void option is on, and sets the
 * block only in the chunk containing that position. getBaseColumn and getBaseHeight answer height
 * queries from the same constants without touching chunks. The spawn coordinates are static, so
 * every generator instance shares them.
 */
package lynk.oneblock.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lynk.oneblock.datapack.NoIslandPackControl;
import lynk.oneblock.server.VoidPackControl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

public class OneBlockChunkGenerator extends ChunkGenerator {
    public static final MapCodec<OneBlockChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource)
            ).apply(instance, OneBlockChunkGenerator::new)
    );

    // Spawn block position in block coordinates, not chunk coordinates
    private static volatile int startX = 0;
    /**
     * Volatile so that worldgen threads reading the spawn coordinates see the latest value
     * written.
     */
    private static volatile int startZ = 0;
    /**
     * One above the sea level of 63 returned by getSeaLevel.
     */
    public static final int ONEBLOCK_Y = 64;

    public OneBlockChunkGenerator() {
        // Uses an empty biome source, which throws on the first biome lookup.
        this(new OneBlockBiomeSource());
    }

    public OneBlockChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    private void placeIsland(WorldGenRegion level, ChunkAccess protoChunk) {
        if (level == null || protoChunk == null) return;

        if (level.getServer() != null) {
            // Refreshed before shouldGenerateIsland reads the flags, so the decision reflects the
            // server's current pack state.
            VoidPackControl.refresh(level.getServer());
            NoIslandPackControl.refresh(level.getServer());
        }

        if (!shouldGenerateIsland(level)) {
            return;
        }

        BlockPos oneBlockPos = getSpawnBlockPos();

        // The check uses only the chunk's x and z. Spawn (0,64,0) lies in chunk (0,0), so only
        // that chunk receives the block.
        if (!protoChunk.getPos().contains(oneBlockPos)) {
            return;
        }

        // Written straight into the chunk being built; every other position stays air.
        protoChunk.setBlockState(oneBlockPos, Blocks.GRASS_BLOCK.defaultBlockState());
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion worldGenRegion) {
    }

    @Override
    public int getGenDepth() {
        // Starting from the minimum Y of -64, this puts the build limit at 320.
        return 384;
    }

    @Override
    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState randomState,
                                                       StructureManager structureManager, BiomeManager biomeManager, WorldGenRegion level,
                                                       Set<Holder<Biome>> biomes) {
        // Runs synchronously and returns an already completed future.
        placeIsland(level, chunk);
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getSeaLevel() {
        return 63;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        // Constant for every column and heightmap type, so height queries anywhere report the
        // spawn height.
        return ONEBLOCK_Y;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        int minY = heightAccessor.getMinY();
        int maxY = minY + heightAccessor.getHeight();
        // One entry per Y level. For example, minY -64 and height 384 give 384 entries.
        int size = Math.max(0, maxY - minY);

        BlockState[] states = new BlockState[size];
        Arrays.fill(states, Blocks.AIR.defaultBlockState());

        // Compares block coordinates, so only the single spawn column gets grass.
        if (x == startX && z == startZ) {
            // For example, 64 - (-64) = 128. The bounds check skips accessors whose range excludes
            // Y 64.
            int idx = ONEBLOCK_Y - minY;
            if (idx >= 0 && idx < states.length) {
                states[idx] = Blocks.GRASS_BLOCK.defaultBlockState();
            }
        }

        return new NoiseColumn(minY, states);
    }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos, SamplerContext samplerContext) {
        debugLines(result);
    }

    private void debugLines(List<String> result) {
        result.add("OneBlock Generator Active");
        result.add("Spawn Block: " + getSpawnBlockPos());
        result.add("Void Nether: " + (VoidPackControl.isVoidNetherEnabled() ? "ON" : "OFF"));
        result.add("Void End: " + (VoidPackControl.isVoidEndEnabled() ? "ON" : "OFF"));
        result.add("No Island: " + (NoIslandPackControl.isEnabled() ? "ON" : "OFF"));
    }

    private boolean shouldGenerateIsland(WorldGenRegion level) {
        // The Nether and End get the block unless their void option is on; every other dimension
        // always gets it.
        if (level.getLevel().dimension() == Level.NETHER) {
            return !VoidPackControl.isVoidNetherEnabled();
        }
        if (level.getLevel().dimension() == Level.END) {
            return !VoidPackControl.isVoidEndEnabled();
        }
        return true;
    }

    public static BlockPos getSpawnBlockPos() {
        return new BlockPos(startX, ONEBLOCK_Y, startZ);
    }

    public static BlockPos getPlayerSpawnPos() {
        // One block above the grass, for example (0,65,0), so the player stands on it.
        return getSpawnBlockPos().above();
    }

}

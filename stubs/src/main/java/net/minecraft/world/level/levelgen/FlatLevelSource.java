// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/** Flat layers from y = -64 up; no layers at all gives an empty void. */
public class FlatLevelSource extends ChunkGenerator {
    /** {@code height} blocks of {@code block}. */
    public record Layer(Identifier block, int height) {
        /**
         * Height has no range check here, unlike the game's layer codec.
         */
        static final Codec<Layer> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("block").forGetter(Layer::block),
                Codec.INT.fieldOf("height").forGetter(Layer::height)).apply(i, Layer::new));
    }

    /** The layers and the biome. */
    public record Settings(List<Layer> layers, Holder<Biome> biome) {
        static final Codec<Settings> CODEC = RecordCodecBuilder.create(i -> i.group(
                Layer.CODEC.listOf().optionalFieldOf("layers", List.of()).forGetter(Settings::layers),
                Biome.CODEC.fieldOf("biome").forGetter(Settings::biome)).apply(i, Settings::new));
    }

    public static final MapCodec<FlatLevelSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Settings.CODEC.fieldOf("settings").forGetter(g -> g.settings)).apply(i, FlatLevelSource::new));

    private final Settings settings;

    public FlatLevelSource(Settings settings) {
        super(new FixedBiomeSource(settings.biome()));
        this.settings = settings;
    }

    private BlockState at(int y) {
        // Layers stack from a fixed y = -64 here, whereas the game stacks them from the level's
        // own minimum height.
        int top = getMinY();
        for (Layer l : settings.layers()) {
            top += l.height();
            if (y < top) {
                Block b = BuiltInRegistries.BLOCK.getValue(l.block());
                return (b == null ? Blocks.AIR : b).defaultBlockState();
            }
        }
        return Blocks.AIR.defaultBlockState();
    }

    private int height() {
        return settings.layers().stream().mapToInt(Layer::height).sum();
    }

    @Override protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState randomState,
                                                       StructureManager structureManager, BiomeManager biomeManager,
                                                       WorldGenRegion level, Set<Holder<Biome>> biomes) {
        ChunkPos c = chunk.getPos();
        for (int y = getMinY(); y < getMinY() + height(); y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.setBlockState(new BlockPos(c.getMinBlockX() + x, y, c.getMinBlockZ() + z), at(y));
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return 384; }
    @Override public int getSeaLevel() { return -63; }
    @Override public int getMinY() { return -64; }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // The heightmap type is ignored and air layers count: bedrock 1, dirt 2 and air 3 give -64
        // + 6 = -58, where the game returns one above the highest layer matching the type, -61 for
        // a type that skips air.
        return getMinY() + height();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] states = new BlockState[level.getHeight()];
        for (int i = 0; i < states.length; i++) states[i] = at(level.getMinY() + i);
        return new NoiseColumn(level.getMinY(), states);
    }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos pos, SamplerContext context) {}

}

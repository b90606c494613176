/*
 * Gives every position the same biome: the resolver ignores coordinates and the climate sampler
 * and returns the first entry of the configured set. The codec reads and writes that set under
 * "biomes", and the whole set is reported as possible biomes. An empty set leaves the cached biome
 * null, so the first biome lookup throws.
 */
package lynk.oneblock.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public class OneBlockBiomeSource extends BiomeSource {
    public static final MapCodec<OneBlockBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Biome.LIST_CODEC.fieldOf("biomes").forGetter(OneBlockBiomeSource::biomes)
            ).apply(instance, OneBlockBiomeSource::new)
    );

    private final HolderSet<Biome> biomes;
    /**
     * Cached once at construction so each lookup avoids indexing the set; null when the set is
     * empty.
     */
    private final Holder<Biome> firstBiome;

    public OneBlockBiomeSource() {
        // An empty set yields a source whose resolver throws on its first call.
        this(HolderSet.empty());
    }

    public OneBlockBiomeSource(HolderSet<Biome> biomes) {
        this.biomes = biomes;
        this.firstBiome = biomes.size() > 0 ? biomes.get(0) : null;
    }

    public HolderSet<Biome> biomes() {
        return biomes;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        // Every entry is listed as possible, though only the first is ever returned.
        return biomes.stream();
    }

    @Override
    public BiomeResolver createResolver(Climate.Sampler sampler) {
        // Quart coordinates and the sampler are unused; e.g. (0,16,0) and (100,-4,7) both yield
        // the first biome.
        return (quartX, quartY, quartZ) -> theBiome();
    }

    private Holder<Biome> theBiome() {
        if (firstBiome != null) {
            return firstBiome;
        }
        throw new IllegalStateException("OneBlock biome source has no biome entries");
    }
}

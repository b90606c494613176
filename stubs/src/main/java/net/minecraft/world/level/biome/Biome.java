// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;

/** A biome, known only by its id. */
public final class Biome {
    private static final Map<Identifier, Holder<Biome>> BIOMES = new ConcurrentHashMap<>();

    /**
     * Any id decodes, creating a biome on first use; the game's codec rejects ids missing from its
     * biome registry.
     */
    public static final Codec<Holder<Biome>> CODEC = Identifier.CODEC.xmap(Biome::holder, h -> h.value().id);
    public static final Codec<HolderSet<Biome>> LIST_CODEC = CODEC.listOf().xmap(HolderSet::direct,
            set -> set.stream().toList());

    private final Identifier id;

    private Biome(Identifier id) { this.id = id; }

    public static Holder<Biome> holder(Identifier id) {
        return BIOMES.computeIfAbsent(id, k -> Holder.direct(new Biome(k)));
    }

    public Identifier id() { return id; }

    @Override public String toString() { return id.toString(); }
}

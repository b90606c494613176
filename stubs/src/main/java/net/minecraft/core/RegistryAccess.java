// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;

/** The server's data-driven registries: here the structures. */
public final class RegistryAccess {
    private final Registry<Structure> structures = new Registry<>(Registries.STRUCTURE);

    public RegistryAccess() {
        // Five fixed structures are built in code, while the game loads this registry from data
        // packs. Map.of fixes no iteration order, so their registration order is not fixed.
        Map.of("trial_chambers", new Structure(13, 7, 13, Blocks.TUFF_BRICKS, Blocks.COPPER_BLOCK),
                "stronghold", new Structure(11, 6, 11, Blocks.STONE_BRICKS, Blocks.COBBLESTONE),
                "ancient_city", new Structure(15, 8, 15, Blocks.DEEPSLATE, Blocks.DEEPSLATE),
                "bastion_remnant", new Structure(13, 8, 13, Blocks.BLACKSTONE, Blocks.POLISHED_BLACKSTONE_BRICKS),
                "end_city", new Structure(9, 10, 9, Blocks.PURPUR_BLOCK, Blocks.END_STONE_BRICKS))
                .forEach((id, s) -> Registry.register(structures, Identifier.withDefaultNamespace(id), s));
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if ((Object) key == Registries.STRUCTURE) return (Registry<T>) structures;
        throw new IllegalStateException("Missing registry " + key);
    }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/** A named tag of blocks, fluids... */
public record TagKey<T>(Identifier location) {
    /**
     * No registry is stored, unlike the game's TagKey, so a block tag and a fluid tag with the
     * same path are equal.
     */
    public static <T> TagKey<T> of(String path) { return new TagKey<>(Identifier.withDefaultNamespace(path)); }
}

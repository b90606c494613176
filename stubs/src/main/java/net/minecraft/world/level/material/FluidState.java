// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** Water or nothing. */
public record FluidState(TagKey<Fluid> tag) {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(FluidTags.WATER);

    public boolean is(TagKey<Fluid> t) { return tag != null && tag.equals(t); }
    public boolean isEmpty() { return tag == null; }
}

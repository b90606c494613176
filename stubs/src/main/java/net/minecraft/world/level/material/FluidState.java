// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** Water or nothing. */
public enum FluidState {
    EMPTY, WATER;

    public boolean is(TagKey<Fluid> t) { return this == WATER && FluidTags.WATER.equals(t); }
    public boolean isEmpty() { return this == EMPTY; }
}

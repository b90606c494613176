// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {}

    /** Climate noise (unused by the stand-in). */
    public static class Sampler {}
}

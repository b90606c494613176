// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

/** Context of a loot roll. */
public record LootParams(RandomSource random, float luck) {
    public float getLuck() { return luck; }
}

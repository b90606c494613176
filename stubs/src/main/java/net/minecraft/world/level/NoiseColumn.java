// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** The blocks of one column from {@code minY} up. */
public record NoiseColumn(int minY, BlockState[] states) {}

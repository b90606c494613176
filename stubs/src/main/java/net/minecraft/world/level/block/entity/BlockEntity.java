// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Extra state held at a block position. */
public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos, BlockState state) {
        // The state argument is dropped here, while the game's block entity keeps it and returns
        // it from getBlockState.
        this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }
}

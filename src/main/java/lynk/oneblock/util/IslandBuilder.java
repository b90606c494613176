/*
 * Builds the starting platform cell by cell under a OneBlock position, and decides from
 * NoIslandPackControl whether platforms are built at all.
 */
package lynk.oneblock.util;

import lynk.oneblock.datapack.NoIslandPackControl;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The starting island: a 3x3 platform two layers deep under the OneBlock (grass on top, dirt
 * below), the area {@code GameplayHooks.clearOneBlockArea} clears again.
 */
public final class IslandBuilder {

    private IslandBuilder() {}

    /** Islands are built unless the no-island pack is on. */
    public static boolean shouldBuildIslands(ServerLevel level) {
        return !NoIslandPackControl.isEnabled();
    }

    /** Fills the empty cells of the platform; blocks already there are kept. */
    public static void build(ServerLevel level, BlockPos oneBlockPos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Depth 1 is the grass layer and depth 2 the dirt layer. For a OneBlock at (0, 64,
                // 0) that is grass at y 63 and dirt at y 62, from x and z -1 to 1: 18 cells in
                // all.
                for (int depth = 1; depth <= 2; depth++) {
                    BlockPos p = oneBlockPos.offset(dx, -depth, dz);
                    Block block = depth == 1 ? Blocks.GRASS_BLOCK : Blocks.DIRT;
                    if (level.getBlockState(p).isAir()) {
                        // UPDATE_ALL notifies neighbours and clients of each placed block.
                        level.setBlock(p, block.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }
}

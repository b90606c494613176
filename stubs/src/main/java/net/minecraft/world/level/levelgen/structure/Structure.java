// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A structure as the stand-in places it: a walled room of the structure's size and materials
 * with a chest in the middle of its floor (the real structures' pieces are the game's business).
 */
public record Structure(int width, int height, int depth, Block walls, Block floor) {
    /** Writes the structure with its floor's corner at {@code origin}; returns its bounds. */
    public BoundingBox place(ServerLevel level, BlockPos origin) {
        BoundingBox box = new BoundingBox(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + width - 1, origin.getY() + height - 1, origin.getZ() + depth - 1);
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    boolean shell = x == box.minX() || x == box.maxX() || z == box.minZ() || z == box.maxZ() || y == box.maxY();
                    Block b = y == box.minY() ? floor : shell ? walls : Blocks.AIR;
                    level.setBlock(new BlockPos(x, y, z), b.defaultBlockState(), 3);
                }
            }
        }
        BlockPos c = box.getCenter();
        level.setBlock(new BlockPos(c.getX(), box.minY() + 1, c.getZ()), Blocks.CHEST.defaultBlockState(), 3);
        return box;
    }
}

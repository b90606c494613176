/*
 * Starts a world with the oneblock and void-nether options. It checks that the generator places a
 * single grass block at (0, 64, 0) in the overworld, leaves the nether empty and still builds End
 * terrain. A normal world must not be recognised as a one-block world.
 */
package lynk.oneblock.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import lynk.oneblock.TestServer;
import lynk.oneblock.util.WorldTypeValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OneBlockChunkGeneratorTest {
    @TempDir
    Path dir;

    @Test
    void theGrassBlockIsPlacedInTheSpawnChunkOnlyAndNotInAVoidNether() throws Exception {
        MinecraftServer server = TestServer.start(dir, "oneblock", "oneblock_void_nether");
        assertTrue(WorldTypeValidator.isOneBlockWorld(server.overworld()));
        assertEquals(Blocks.GRASS_BLOCK, server.overworld().getBlockState(new BlockPos(0, 64, 0)).getBlock());
        // x = 16 lies in the next chunk to the east, so air there shows the block is placed only
        // in the spawn chunk.
        assertTrue(server.overworld().getBlockState(new BlockPos(16, 64, 0)).isAir());
        // Only the one block is placed, with nothing stacked above it.
        assertTrue(server.overworld().getBlockState(new BlockPos(0, 65, 0)).isAir());
        assertTrue(server.getLevel(Level.NETHER).getBlockState(new BlockPos(0, 64, 0)).isAir());
        // The End is still generated, so the void option empties only the nether.
        assertFalse(server.getLevel(Level.END).getBlockState(new BlockPos(0, 49, 0)).isAir());
        server.stop();

        MinecraftServer normal = TestServer.start(dir.resolve("normal"), "normal");
        assertFalse(WorldTypeValidator.isOneBlockWorld(normal.overworld()));
        normal.stop();
    }
}

/*
 * Checks DimensionBlocks.allowedIn: stone is allowed anywhere, while netherrack, grass and end
 * stone are allowed only in their own dimension.
 */
package lynk.oneblock.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class DimensionBlocksTest {
    @Test
    void nativeBlocksStayInTheirDimensionAndGeneralOnesGoEverywhere() {
        assertTrue(DimensionBlocks.allowedIn(Blocks.STONE, Level.NETHER));
        assertTrue(DimensionBlocks.allowedIn(Blocks.NETHERRACK, Level.NETHER));
        assertFalse(DimensionBlocks.allowedIn(Blocks.NETHERRACK, Level.OVERWORLD));
        assertFalse(DimensionBlocks.allowedIn(Blocks.GRASS_BLOCK, Level.NETHER));
        assertTrue(DimensionBlocks.allowedIn(Blocks.GRASS_BLOCK, Level.OVERWORLD));
        assertTrue(DimensionBlocks.allowedIn(Blocks.END_STONE, Level.END));
        assertFalse(DimensionBlocks.allowedIn(Blocks.END_STONE, Level.NETHER));
        // A null block is allowed and does not throw.
        assertTrue(DimensionBlocks.allowedIn(null, Level.END));
    }
}

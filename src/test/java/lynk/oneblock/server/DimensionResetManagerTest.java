/*
 * Checks that voiding or restoring a dimension is only recorded when asked for and takes effect at
 * the next start, with a backup kept in between. It also checks that bad requests are refused with
 * a message. Each request takes two callbacks, one for success and one that receives an error
 * text, and both write into said.
 */
package lynk.oneblock.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lynk.oneblock.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DimensionResetManagerTest {
    @TempDir
    Path dir;

    /**
     * Collects success markers and error texts in call order, so the assertions check both content
     * and order.
     */
    private final List<String> said = new ArrayList<>();
    /**
     * A fixed point in the nether. Obsidian placed here shows whether the old terrain is gone or
     * has come back.
     */
    private static final BlockPos MARK = new BlockPos(5, 70, 5);

    /** A start as FabricEvents does it: packs refreshed, then the pending reset run. */
    private MinecraftServer restart() {
        MinecraftServer server = TestServer.start(dir, "oneblock");
        VoidPackControl.refresh(server);
        DimensionResetManager.runPending(server);
        return server;
    }

    @Test
    void voidThenRestartWipesTheNetherKeepingABackupAndRestoreBringsItBack() throws Exception {
        MinecraftServer server = restart();
        server.getLevel(Level.NETHER).setBlock(MARK, Blocks.OBSIDIAN.defaultBlockState(), 3);
        // The success callback runs at once, yet only VOID is recorded as pending; the nether
        // itself stays unchanged until the next start.
        DimensionResetManager.requestVoid(server, "nether", () -> said.add("done"), said::add);
        assertEquals(List.of("done"), said);
        assertEquals(DimensionResetManager.Pending.VOID, DimensionResetManager.pending(server, "nether"));
        server.stop();

        server = restart();
        assertTrue(DimensionResetManager.isVoid("nether"));
        assertTrue(DimensionResetManager.hasBackup(server, "nether"));
        assertEquals(DimensionResetManager.Pending.NONE, DimensionResetManager.pending(server, "nether"));
        assertTrue(server.getLevel(Level.NETHER).getBlockState(MARK).isAir());
        // A second point, never touched by the test, is also air, so the whole terrain was
        // replaced and not just the marked block.
        assertTrue(server.getLevel(Level.NETHER).getBlockState(new BlockPos(0, 31, 0)).isAir());

        // Restoring also waits for a restart. It uses up the backup, which is why hasBackup is
        // false afterwards.
        DimensionResetManager.requestRestore(server, "nether", () -> said.add("restore"), said::add);
        server.stop();
        server = restart();
        assertFalse(DimensionResetManager.isVoid("nether"));
        assertFalse(DimensionResetManager.hasBackup(server, "nether"));
        assertEquals(Blocks.OBSIDIAN, server.getLevel(Level.NETHER).getBlockState(MARK).getBlock());
        server.stop();
    }

    @Test
    void aRestoreWithoutBackupAndAnUnknownDimensionAreRefused() throws Exception {
        MinecraftServer server = restart();
        // The End has no backup because it was never voided, and "moon" is not a known dimension.
        // Both are refused through the error callback, in this order.
        DimensionResetManager.requestRestore(server, "end", () -> said.add("done"), said::add);
        DimensionResetManager.requestVoid(server, "moon", () -> said.add("done"), said::add);
        assertEquals(List.of("No backup exists for the End. Void it first to create one.", "Unknown dimension 'moon'."), said);
        assertNull(DimensionResetManager.keyFor("moon"));
        // A refused restore leaves nothing pending.
        assertEquals(DimensionResetManager.Pending.NONE, DimensionResetManager.pending(server, "end"));
        server.stop();
    }
}

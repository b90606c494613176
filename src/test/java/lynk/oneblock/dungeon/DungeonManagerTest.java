/*
 * Tests the dungeon portal, an end gateway at 0, 66, 0. It opens only when dungeons are on, the
 * dungeons pack is loaded and some entry is unlocked, and a command that switches dungeons off
 * removes it. Stepping onto it moves the player into a dungeon dimension, and the timer brings
 * them back. start sets the chance to 1 so every roll wins, and gives alice a OneBlock.
 */
package lynk.oneblock.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import lynk.oneblock.TestServer;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.DungeonConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DungeonManagerTest {
    @TempDir
    Path dir;

    private static final BlockPos PORTAL = new BlockPos(0, 66, 0);
    private MinecraftServer server;
    private ServerPlayer alice;

    private void start(String... packs) {
        // Each start uses a subfolder named by its pack count, so the second start in one test
        // gets a fresh folder.
        server = TestServer.start(dir.resolve(String.valueOf(packs.length)), "oneblock", packs);
        DropTables.dungeons().enabled = true;
        DropTables.dungeons().chance = 1;
        alice = server.connect("alice");
        StateSaverAndLoader.getServerState(server).allocateOneBlockIfAbsent(alice.getUUID());
    }

    private boolean opens() {
        // Rolls at alice's block 0, 64, 0 with 0 breaks, then looks for the gateway.
        DungeonManager.maybeOpen(server.overworld(), alice, new BlockPos(0, 64, 0), 0);
        return server.overworld().getBlockState(PORTAL).is(Blocks.END_GATEWAY);
    }

    @AfterEach
    void stop() {
        // Dungeon state is cleared before the server stops, so none of it carries into the next
        // test.
        DungeonManager.clear();
        try {
            server.stop();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    void aPortalOpensOnAWonRollOnlyWithDungeonsOnThePackLoadedAndAnEntryUnlocked() {
        start();
        assertFalse(opens());
        // The first server is stopped mid-test; the second one is stopped after the test.
        stop();
        start("oneblock_dungeons");
        // The dungeons pack makes 4 dungeon dimensions ready.
        assertEquals(4, DungeonManager.readyDimensions(server));
        DropTables.dungeons().enabled = false;
        assertFalse(opens());
        DropTables.dungeons().enabled = true;
        // Every entry locked at 1000 breaks means none opens at 0 breaks; clearing entry 0's lock
        // unlocks it.
        for (DungeonConfig.Entry e : DropTables.dungeons().entries) e.breaks = 1000L;
        assertFalse(opens());
        DropTables.dungeons().entries.get(0).breaks = null;
        assertTrue(opens());
    }

    @Test
    void switchingDungeonsOffClosesTheOpenPortalSoOneOpensAgainOnceTheyAreOn() {
        start("oneblock_dungeons");
        assertTrue(opens());
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "oneblock dungeon off");
        assertTrue(server.overworld().getBlockState(PORTAL).isAir());
        // The test turns dungeons back on after the command before it rolls again.
        DropTables.dungeons().enabled = true;
        assertTrue(opens());
    }

    @Test
    void enteringLeadsIntoADungeonAndTheTimerBringsThePlayerHome() {
        start("oneblock_dungeons");
        DropTables.dungeons().timerSeconds = 2;
        assertTrue(opens());
        // Moving alice onto the gateway is what the next tick detects as entering.
        alice.teleportTo(server.overworld(), 0.5, 66, 0.5, java.util.Set.of(), 0f, 0f, false);
        DungeonManager.tick(server);
        assertTrue(DungeonManager.isDungeonLevel(alice.level().dimension()));
        assertTrue(DungeonManager.inDungeon(alice.getUUID()));
        ServerLevel dungeon = (ServerLevel) alice.level();
        assertEquals(29.0, dungeon.getWorldBorder().getSize());
        assertEquals(Blocks.TUFF_BRICKS, dungeon.getBlockState(new BlockPos(0, 65, 0)).getBlock());
        // Placement is blocked inside the dungeon but not at an overworld position.
        assertTrue(DungeonManager.blocksPlacement(dungeon, alice, alice.blockPosition()));
        assertFalse(DungeonManager.blocksPlacement(server.overworld(), alice, new BlockPos(3, 64, 3)));

        // At 20 ticks a second, 40 ticks cover the 2-second timer; alice returns to 0, 65, 0, the
        // spot above her block.
        for (int i = 0; i < 40; i++) {
            server.tickServer();
            DungeonManager.tick(server);
        }
        assertEquals(Level.OVERWORLD, alice.level().dimension());
        assertEquals(new BlockPos(0, 65, 0), alice.blockPosition());
        assertFalse(DungeonManager.inDungeon(alice.getUUID()));
    }
}

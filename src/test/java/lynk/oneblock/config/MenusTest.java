/*
 * Drives the OneBlock menus through console lines on a real server. Players join, are made
 * operators, open screens and click slot numbers; the tests then read the screen text, the chat
 * output and the saved state. Covered here are the admin panel's toggles and its bounded adjuster,
 * the dictionary's operator-only disable, the operator check on voiding a dimension, and removing
 * another player's OneBlock through a confirm screen.
 */
package lynk.oneblock.config;

import static lynk.oneblock.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import lynk.oneblock.TestServer;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenusTest {
    @TempDir
    Path dir;

    private Main main;

    @AfterEach
    void stop() {
        // main is only set inside each test, so every test must open a server before this runs.
        run(main, "stop");
    }

    @Test
    void adminPanelToggleAdjusterAtItsBoundAndHubButtons() {
        main = TestServer.open(dir, "oneblock");
        run(main, "join alice", "op alice", "as alice oneblock admin", "click alice 19");
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(main.server());
        assertTrue(run(main, "screen alice").contains("Mob Waves: ON"));
        assertTrue(run(main, "click alice 1", "screen alice").contains("Mob Waves: OFF"));
        assertFalse(state.getConfig().areMobWavesEnabled());

        // Starting at 100, a left click must keep the chance at its upper bound, and a right click
        // then lowers it by one to 99.
        state.getConfig().setFishingTreasureChance(100);
        assertTrue(run(main, "click alice 7 left", "screen alice").contains("Treasure Chance: 100%"));
        assertTrue(run(main, "click alice 7 right", "screen alice").contains("Treasure Chance: 99%"));

        String out = run(main, "click alice 45", "click alice 34", "screen alice");
        assertTrue(out.contains("Manage Players") && out.contains("Open Player List"), out);
    }

    @Test
    void anOperatorsDictionaryClickDisablesTheBlockAndOthersChangeNothing() {
        main = TestServer.open(dir, "oneblock");
        run(main, "join alice", "op alice", "join bob");
        // Stone is dictionary entry 0, so slot 0 is its button; bob is not an operator.
        assertTrue(run(main, "as bob oneblock dictionary", "screen bob").contains("0: minecraft:stone"));
        assertTrue(run(main, "click bob 0").contains("Only operators can disable entries."));
        assertFalse(DropTables.isDisabled(Blocks.STONE));

        run(main, "as alice oneblock dictionary", "click alice 0");
        assertTrue(DropTables.isDisabled(Blocks.STONE));
        ServerPlayer alice = main.server().getPlayerList().getPlayerByName("alice");
        RandomSource random = RandomSource.create(3);
        // 200 seeded picks with no stone show that a disabled block leaves the pool.
        for (int i = 0; i < 200; i++) {
            assertFalse(RandomBlockUtil.getRandomSolidBlock(main.server().overworld(), alice.getUUID(), random, null) == Blocks.STONE);
        }
    }

    @Test
    void aNonOperatorCannotVoidADimensionFromThePanel() {
        main = TestServer.open(dir, "oneblock");
        // bob is not an operator, so the refusal is printed and the confirm screen must not open.
        String out = run(main, "join bob", "as bob oneblock admin", "click bob 32", "click bob 20");
        assertTrue(out.contains("Only operators can void or restore a dimension."), out);
        assertFalse(run(main, "screen bob").contains("Void the Nether?"));
        // Once bob is an operator the same clicks reach the confirm screen; slot 11 confirms, and
        // the panel then shows the void as pending until restart.
        run(main, "op bob", "click bob 20", "click bob 11");
        assertTrue(run(main, "click bob 32", "screen bob").contains("Pending: void (on restart)"));
    }

    @Test
    void removingAPlayersOneBlockGoesThroughTheConfirmScreen() {
        // The multiplayer pack is loaded so that bob gets his own OneBlock, at 0, 64, 1000.
        main = TestServer.open(dir, "oneblock", "oneblock_multiplayer");
        run(main, "join alice", "op alice", "join bob", "as alice oneblock admin", "click alice 34", "click alice 22",
                "click alice 1", "click alice 15");
        assertTrue(run(main, "screen alice").contains("Remove bob's OneBlock?"));
        String out = run(main, "click alice 11");
        assertTrue(out.contains("Removed bob's OneBlock at 0, 64, 1000"), out);
        ServerPlayer bob = main.server().getPlayerList().getPlayerByName("bob");
        // Removal must both drop bob's stats entry and turn his block position to air.
        assertFalse(StateSaverAndLoader.getServerState(main.server()).getAllPlayerStats().containsKey(bob.getUUID()));
        assertTrue(main.server().overworld().getBlockState(new BlockPos(0, 64, 1000)).isAir());
    }
}

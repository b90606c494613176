/*
 * Runs end-to-end scenarios against a server. Each test opens a world of a given type and packs in
 * a fresh temporary folder, feeds it console lines through TestServer.run, and checks the printed
 * text along with the saved state, blocks, entities and players. Tests that restart reuse the same
 * folder so saved data carries over, and they reassign main so the cleanup stops the server opened
 * last. Chance settings are set to 1 to force an event, or to 1000000 to keep it out of the way.
 */
package lynk.oneblock;

import static lynk.oneblock.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.events.OneBlockLock;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.GuidebookUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the mod, one short run each through the stand-in server's console. */
class JobsTest {
    /**
     * JUnit gives each test a new empty folder, so worlds never carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * This is always the server opened last; open and the restarting tests replace it.
     */
    private Main main;

    private Main open(String type, String... packs) {
        main = TestServer.open(dir, type, packs);
        return main;
    }

    private MinecraftServer server() {
        return main.server();
    }

    private ServerPlayer player(String name) {
        return server().getPlayerList().getPlayerByName(name);
    }

    private StateSaverAndLoader state() {
        return StateSaverAndLoader.getServerState(server());
    }

    /**
     * Counts monster-category entities in the overworld, which is how the wave tests measure
     * spawned enemies.
     */
    private long mobs() {
        return server().overworld().getAllEntities().stream()
                .filter(e -> e.getType().getCategory() == EntityType.Category.MONSTER).count();
    }

    @AfterEach
    void stop() {
        // The check keeps stop from being sent to a server whose world is no longer loaded.
        if (server().getWorldData() != null && server().overworld() != null) run(main, "stop");
    }

    @Test
    void worldStartPlacesTheGrassBlockAndOtherWorldTypesAreLeftAlone() {
        open("oneblock");
        assertTrue(run(main, "block overworld 0 64 0").endsWith("minecraft:grass_block"));
        run(main, "stop");
        // This uses a separate folder with the normal world type; joining there prints no OneBlock
        // messages, which shows the mod leaves such worlds alone.
        main = TestServer.open(dir.resolve("normal"), "normal");
        assertFalse(run(main, "join alice").contains("[OneBlock]"));
    }

    @Test
    void joiningBuildsTheIslandAndGivesTheWelcomeAndTheBook() {
        open("oneblock");
        String out = run(main, "join alice");
        assertTrue(out.contains("[alice] [OneBlock] Your island is at (0, 64, 0)"), out);
        assertTrue(out.contains("Welcome!"), out);
        ServerPlayer alice = player("alice");
        assertTrue(GuidebookUtil.isGuidebookStack(alice.getInventory().getItem(0)));
        // The player is placed standing on the OneBlock, one above its y of 64, and respawns at
        // the block's own position.
        assertEquals(new BlockPos(0, 65, 0), alice.blockPosition());
        // (1, 62, 1) is a corner of the lower, dirt layer of the island under the block at (0, 64,
        // 0).
        assertTrue(run(main, "block overworld 1 62 1").endsWith("minecraft:dirt"));
        assertEquals(new BlockPos(0, 64, 0), alice.getRespawnConfig().respawnData().pos());
    }

    @Test
    void multiplayerIslandsGoOnTheRingGridAndOthersBlocksAreRefused() {
        open("oneblock", "oneblock_multiplayer");
        // A 1-in-1000000 wave chance keeps waves from spawning during the test.
        run(main, "oneblock config set enemywavechance 1000000", "join alice", "join bob");
        // bob, the second player, gets his island 1000 blocks along z from the origin.
        assertTrue(player("bob").messages().get(0).contains("(0, 64, 1000)"));
        String out = run(main, "tp bob overworld 1000 65 0", "break bob 1000 64 0");
        assertTrue(out.contains("[bob] You can only break your own OneBlock."), out);
        // bob's refused break at (1000, 64, 0) adds nothing to alice's count.
        assertEquals(0, state().getPlayerBlockBreaks(player("alice").getUUID()));
    }

    @Test
    void breakingTheOneBlockCountsAndPlacesTheNextBlock() {
        open("oneblock");
        run(main, "join alice", "break alice 0 64 0");
        assertEquals(1, state().getPlayerBlockBreaks(player("alice").getUUID()));
        // After the break the position holds a new block, and an item entity above y 65 shows a
        // drop landed above it.
        assertFalse(server().overworld().getBlockState(new BlockPos(0, 64, 0)).isAir());
        assertTrue(server().overworld().getAllEntities().stream()
                .anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i && i.getY() > 65));
    }

    @Test
    void gentleDropOtherLaysAnotherBlocksDropsOnTopOfWhereItStood() {
        open("oneblock");
        run(main, "join alice");
        state().getConfig().setGentleItemDropAll(true);
        // With gentle drops on for all blocks, breaking island dirt at (1, 62, 1) leaves air, and
        // its drop rests at y 63.02, just over the broken block's top.
        assertTrue(run(main, "break alice 1 62 1", "block overworld 1 62 1").endsWith("minecraft:air"));
        assertTrue(server().overworld().getAllEntities().stream()
                .anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i && i.getY() == 63.02));
    }

    @Test
    void aLockedBlockStaysAndRefusesTheBreakUntilTheLockEnds() {
        open("oneblock");
        run(main, "join alice", "oneblock waves lock on");
        // The lock block is set in the drop table and saved before locking, so the locked position
        // is expected to show obsidian.
        DropTables.waves().lock.block = "minecraft:obsidian";
        DropTables.save();
        OneBlockLock.lock(server().overworld(), player("alice").getUUID(), new BlockPos(0, 64, 0), 0);
        // Ten ticks let the lock take effect before the break is refused.
        String out = run(main, "tick 10", "break alice 0 64 0");
        assertTrue(out.contains("Your block is locked until the wave is over."), out);
        assertTrue(run(main, "block overworld 0 64 0").endsWith("minecraft:obsidian"));
        OneBlockLock.clear();
        // After clear and ten more ticks, the position no longer holds the lock block.
        assertFalse(run(main, "tick 10", "block overworld 0 64 0").endsWith("minecraft:obsidian"));
    }

    @Test
    void breakEventsDropItemsSpawnVisitorsAndPortalFrames() {
        open("oneblock", "oneblock_no_island");
        // The no-island pack removes the platform. Item drops, friendly mobs and end portal frames
        // are forced with a chance of 1 and a frame requirement of 0, while enemy waves are held
        // back.
        run(main, "join alice", "oneblock config set enemywavechance 1000000", "oneblock config set itemdropchance 1",
                "oneblock config set friendlymobchance 1", "oneblock config set endportalframerequirement 0",
                "oneblock config set endportalframechance 1");
        String out = run(main, "break alice 0 64 0");
        assertTrue(out.contains("Something dropped"), out);
        assertTrue(out.contains("Friendly wave:"), out);
        assertTrue(server().overworld().getAllEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i
                && i.getItem().is(Blocks.END_PORTAL_FRAME.asItem())));
        // With no island around the OneBlock, the visitors still stand on a block.
        assertTrue(server().overworld().getAllEntities().stream().filter(e -> e instanceof net.minecraft.world.entity.LivingEntity
                && !(e instanceof ServerPlayer)).allMatch(e -> !server().overworld().isEmptyBlock(e.blockPosition().below())));
    }

    @Test
    void aScheduledWaveSpawnsAfterItsCountdownAndPeacefulDisarmsIt() {
        open("oneblock");
        // Enemy waves are forced on every roll, and item drops and friendly mobs are held back, so
        // only the wave shows up.
        run(main, "join alice", "oneblock config set enemywavechance 1", "oneblock config set itemdropchance 1000000",
                "oneblock config set friendlymobchance 1000000");
        String out = "";
        // Thirteen breaks are enough for a wave to be scheduled and its countdown to run out; the
        // wave has one mob, so exactly one monster is counted.
        for (int i = 0; i < 13; i++) out += run(main, "break alice 0 64 0");
        assertTrue(out.contains("A wave of 1 is coming!"), out);
        assertEquals(1, mobs());
        // The wave's mobs are killed and the game is switched to peaceful; the same thirteen
        // breaks then leave no monsters.
        run(main, "kill minecraft:zombie", "kill minecraft:skeleton", "kill minecraft:spider", "tick", "difficulty peaceful");
        for (int i = 0; i < 13; i++) run(main, "break alice 0 64 0");
        assertEquals(0, mobs());
    }

    @Test
    void biomeCommandsSetTheModeForceAndVote() {
        open("oneblock");
        run(main, "join alice", "op alice");
        // Cycle mode starts the player on Plains.
        String out = run(main, "as alice oneblock biome mode cycle", "as alice oneblock biome");
        assertTrue(out.contains("Your biome: Plains (0/100)"), out);
        // setbiome forces Desert, clear undoes it, and an unknown id such as moon is refused.
        out = run(main, "as alice setbiome desert", "as alice oneblock biome", "as alice oneblock biome clear", "as alice setbiome moon");
        assertTrue(out.contains("Your biome: Desert"), out);
        assertTrue(out.contains("Unknown biome 'moon'"), out);
        // In vote mode, a single vote for jungle wins once 1200 ticks have passed, which is one
        // minute at 20 ticks a second.
        out = run(main, "as alice oneblock biome mode vote", "as alice votebiome jungle", "tick 1200", "as alice oneblock biome");
        assertTrue(out.contains("Jungle wins with 1 vote(s)") && out.contains("Your biome: Jungle"), out);
    }

    @Test
    void aDungeonPortalLeadsInAndLeaveBringsThePlayerBack() {
        open("oneblock", "oneblock_dungeons");
        run(main, "join alice", "op alice", "oneblock config set enemywavechance 1000000", "oneblock dungeon on",
                "oneblock dungeon chance 1");
        // With a dungeon chance of 1, the first break opens a portal. alice is moved to (0.5, 66,
        // 0.5) above the block, and one tick later she is in a dimension whose path starts with
        // dungeon_.
        String out = run(main, "break alice 0 64 0", "tp alice overworld 0.5 66 0.5", "tick");
        assertTrue(out.contains("A dungeon portal opened"), out);
        assertTrue(player("alice").level().dimension().identifier().getPath().startsWith("dungeon_"));
        out = run(main, "as alice oneblock leave");
        assertTrue(out.contains("Back at your OneBlock."), out);
        assertEquals(Level.OVERWORLD, player("alice").level().dimension());
        // A second leave from the overworld is refused.
        assertTrue(run(main, "as alice oneblock leave").contains("You are not in a dungeon."));
    }

    @Test
    void visitsAnnounceTheNetherAndPerDimensionOneBlocksArePlaced() {
        open("oneblock");
        run(main, "join alice", "op alice");
        // With per-dimension OneBlocks on, the first visit to the Nether is announced and a Nether
        // OneBlock is placed for alice.
        state().getConfig().setPerDimensionOneBlocks(true);
        String out = run(main, "tp alice nether 0 40 0");
        assertTrue(out.contains("The Nether has been visited!"), out);
        assertTrue(out.contains("Your the Nether OneBlock is at"), out);
        assertTrue(state().anyoneVisitedNether());
    }

    @Test
    void aPlayerRefusedNearAnotherOneBlockIsToldOnceAndKeepsTheSeedToPlace() {
        open("oneblock", "oneblock_multiplayer");
        run(main, "join alice", "join bob");
        state().getConfig().setPerDimensionOneBlocks(true);
        run(main, "tp alice nether 0 40 0");
        // bob arrives three blocks from alice's Nether OneBlock twice, with a trip to the
        // overworld in between, and then goes far away to (3000, 40, 3000).
        String out = run(main, "tp bob nether 3 40 3", "tp bob overworld 0 70 1000", "tp bob nether 3 40 3",
                "tp bob overworld 0 70 1000", "tp bob nether 3000 40 3000");
        // Splitting on the message gives two parts, which means it was printed exactly once across
        // both refused arrivals.
        assertEquals(2, out.split("You can't place a OneBlock here").length, out);
        // No Nether OneBlock is recorded for bob, even after the far-away arrival.
        assertEquals(null, state().getOneBlockPos(player("bob").getUUID(), "minecraft:the_nether"));
    }

    @Test
    void theEndArrivalMovesAboveThePortalInMultiplayer() {
        open("oneblock", "oneblock_multiplayer");
        // alice stands at x 1200 in the overworld before she enters the End.
        run(main, "join alice", "tp alice overworld 1200 70 300", "tick");
        String out = run(main, "tp alice end 100 50 0");
        assertTrue(out.contains("Your End platform is at (1200, "), out);
        // Her End arrival at x 100 is moved to her overworld x of 1200.
        assertEquals(1200, player("alice").blockPosition().getX());
    }

    @Test
    void voidingTheNetherAppliesOnTheNextStart() {
        open("oneblock");
        // Voiding needs a second, confirming command, and a restore with an unknown name is
        // refused.
        String out = run(main, "oneblock void nether", "oneblock void nether confirm", "oneblock restore moon");
        assertTrue(out.contains("Run /oneblock void nether confirm to proceed."), out);
        assertTrue(out.contains("will be voided on the next server restart"), out);
        assertTrue(out.contains("Unknown dimension 'moon'"), out);
        run(main, "stop");
        // Reopening the same folder makes the recorded void request run on this start.
        main = TestServer.open(dir, "oneblock");
        // An air block at (0, 31, 0) shows the Nether's old data is gone and it now generates
        // empty.
        assertTrue(run(main, "block nether 0 31 0").endsWith("minecraft:air"));
    }

    @Test
    void configCommandsSetGetRefuseAndReset() {
        open("oneblock");
        String out = run(main, "oneblock config set nosuch 3", "oneblock config set enemywavechance 5",
                "oneblock config get enemywavechance", "oneblock config toggle mobwaves");
        assertTrue(out.contains("Unknown setting: nosuch"), out);
        assertTrue(out.contains("enemywavechance: 1 in 5"), out);
        assertTrue(out.contains("mobwaves is now disabled"), out);
        // Values changed directly on the config must return to their defaults after reset: 500,
        // false and 100.
        state().getConfig().setWaterBucketChance(9);
        state().getConfig().setShowBreaksInTab(true);
        run(main, "oneblock config reset");
        assertEquals(500, state().getConfig().getWaterBucketChance());
        assertFalse(state().getConfig().isShowBreaksInTab());
        assertEquals(100, state().getConfig().getEnemyWaveChance());
    }

    @Test
    void theDropTableFileReloadsExportsAndReportsUnresolvedIds() throws Exception {
        open("oneblock");
        run(main, "oneblock table reload");
        // The replacements expect the file's exact formatting, with an empty blocks array and
        // customTableEnabled false. They add the unresolvable id minecraft:nope and switch the
        // custom table on.
        String file = Files.readString(DropTables.path()).replace("\"blocks\": []", "\"blocks\": [{\"id\": \"minecraft:nope\"}]")
                .replace("\"customTableEnabled\": false", "\"customTableEnabled\": true");
        Files.writeString(DropTables.path(), file);
        String out = run(main, "oneblock table reload", "oneblock export");
        assertTrue(out.contains("1 id(s) did not resolve: minecraft:nope"), out);
        // export prints a summary with block, mob and player counts, and it writes a catalog into
        // the drop table file.
        assertTrue(out.contains("blocks,") && out.contains("mobs and 0 player(s)"), out);
        assertTrue(Files.readString(DropTables.path()).contains("\"catalog\""));
    }

    @Test
    void waveCommandsSwitchTheLockAndDefinitions() {
        open("oneblock");
        String out = run(main, "oneblock waves lock on", "oneblock waves lock seconds 5", "oneblock waves enabled on",
                "oneblock waves lock seconds 9000");
        assertTrue(out.contains("Waves now lock the block for 5s."), out);
        // 9000 is over the command's limit of 7200 and is refused, so the earlier value of 5
        // stays.
        assertTrue(out.contains("Integer must not be more than 7200"), out);
        assertTrue(DropTables.waves().enabled && DropTables.waves().lock.enabled);
        assertEquals(5, DropTables.waves().lock.seconds);
    }

    @Test
    void versionHelpAndLeaderboard() throws Exception {
        open("oneblock", "oneblock_multiplayer");
        String out = run(main, "join alice", "as alice oneblock version");
        // The version check's reply can take a while, so the loop ticks up to 200 times, with a 10
        // ms pause each time, until the latest-version line appears.
        for (int i = 0; i < 200 && !out.contains("latest version"); i++) {
            Thread.sleep(10);
            out += run(main, "tick");
        }
        assertTrue(out.contains("Version: 1.0.0") && out.contains("You are running the latest version!"), out);
        out = run(main, "oneblock help", "as alice oneblock leaderboard", "screen alice");
        assertTrue(out.contains("Help file created"), out);
        // The leaderboard screen, printed through screen, lists alice first as the only player.
        assertTrue(out.contains("screen: Player Statistics") && out.contains("#1 alice"), out);
        assertTrue(out.contains("alice"), out);
    }

    @Test
    void theTabListShowsBreaksAndTheActionBarShowsTheOneBlock() {
        open("oneblock");
        run(main, "join alice");
        state().getConfig().setShowBreaksInTab(true);
        // Twenty ticks let the tab list update after the break, and looking at the OneBlock for
        // ten ticks brings up the action bar.
        String out = run(main, "break alice 0 64 0", "tick 20", "list", "look alice 0 64 0", "tick 10");
        assertTrue(out.contains("alice [1]"), out);
        assertTrue(out.contains("[alice] (action bar) [OneBlock] Breaks: 1"), out);
    }

    @Test
    void aMissingOneBlockIsReplaced() {
        open("oneblock");
        run(main, "join alice");
        // Flag 3 notifies neighbours and clients, the same as UPDATE_ALL.
        server().overworld().setBlock(new BlockPos(0, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        // Ten ticks are enough for the missing block to be put back.
        run(main, "tick 10");
        assertFalse(server().overworld().getBlockState(new BlockPos(0, 64, 0)).isAir());
    }

    @Test
    void deathRespawnsAtTheOneBlockAndKeepInventoryHolds() {
        open("oneblock");
        run(main, "join alice");
        state().getConfig().setKeepInventoryOnDeath(true);
        // alice dies away from her island; after a tick she has respawned standing on the
        // OneBlock, with the guidebook still in slot 0.
        run(main, "tp alice overworld 50 70 50", "kill alice", "tick");
        ServerPlayer alice = player("alice");
        assertEquals(new BlockPos(0, 65, 0), alice.blockPosition());
        assertTrue(GuidebookUtil.isGuidebookStack(alice.getInventory().getItem(0)));
    }

    @Test
    void theBuiltInPacksHaveTheirNames() {
        open("oneblock");
        String out = run(main, "datapack list");
        // Each built-in pack is listed under its display name with the OneBlock: prefix.
        for (String name : new String[]{"Void Nether", "Void End", "Multiplayer", "No Starting Island", "Structure Dungeons"}) {
            assertTrue(out.contains("OneBlock: " + name), out);
        }
    }

    @Test
    void progressSurvivesARestartAndLegacyDataIsAnnounced() throws Exception {
        open("oneblock");
        // Two breaks are made, then the server stops and the same folder is reopened; the count of
        // 2 survives.
        run(main, "join alice", "break alice 0 64 0", "break alice 0 64 0", "stop");
        main = TestServer.open(dir, "oneblock");
        run(main, "join alice");
        assertEquals(2, state().getPlayerBlockBreaks(player("alice").getUUID()));
        run(main, "stop");
        // A file in the legacy save location under world/data/oneblock, written before the server
        // opens, is reported as imported on the next join.
        Path save = dir.resolve("legacy/world/data/oneblock/oneblock_state.json");
        Files.createDirectories(save.getParent());
        Files.writeString(save, "{\"totalOneBlockBreaks\": 40}");
        main = TestServer.open(dir.resolve("legacy"), "oneblock");
        assertTrue(run(main, "join alice").contains("Imported legacy save data"));
    }
}

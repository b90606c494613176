/*
 * Checks three things across server stops and starts: the mod's state file round-trips, older
 * top-level keys are read into the global stats, and one-block positions are handed out in
 * multiplayer. Each test starts TestServer in a temp folder, refreshes the multiplayer pack
 * control and takes the state from the server. Stopping the server writes the state to
 * world/data/oneblock/oneblock_state.json. The tests read that file as JSON, or write one before
 * starting.
 */
package lynk.oneblock.persit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import lynk.oneblock.TestServer;
import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.datapack.MultiplayerPackControl;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StateSaverAndLoaderTest {
    @TempDir
    Path dir;

    /**
     * Resolved against the temp folder. The legacy test writes its old-format file here before the
     * server starts.
     */
    private Path saveFile() {
        return dir.resolve("world/data/oneblock/oneblock_state.json");
    }

    @Test
    void stateAndConfigSurviveSaveAndLoadWithTheFishingChancePackedIntoConfigFlags() throws Exception {
        MinecraftServer server = TestServer.start(dir, "oneblock");
        MultiplayerPackControl.refresh(server);
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        OneBlockConfig config = state.getConfig();
        config.setFishingTreasureChance(40);
        config.setFishingTreasureEnabled(false);
        config.setLogWeight(17);
        config.setBiomeCyclingEnabled(true);
        config.setMinOneBlockDistance(250);
        config.setWaveTiers(new int[]{9, 4}, new int[]{0, 300});
        state.incrementBreaks(UUID.randomUUID());
        server.stop();

        JsonObject saved = JsonParser.parseString(Files.readString(saveFile())).getAsJsonObject();
        // The fishing chance is stored inside configFlags rather than under its own key. The
        // expected value is 41 × 256 + 8 = 10504.
        assertEquals((41 << 8) | 8, saved.get("configFlags").getAsInt());

        MinecraftServer again = TestServer.start(dir, "oneblock");
        OneBlockConfig loaded = StateSaverAndLoader.getServerState(again).getConfig();
        assertEquals(40, loaded.getFishingTreasureChance());
        assertEquals(false, loaded.isFishingTreasureEnabled());
        assertEquals(17, loaded.getLogWeight());
        assertTrue(loaded.isBiomeCyclingEnabled());
        assertEquals(250, loaded.getMinOneBlockDistance());
        // At 500 breaks, past the second threshold of 300, the countdown read back is 4, so both
        // tier arrays survived the reload.
        assertEquals(4, loaded.getWaveCountdown(500));
        // The single break added to a random player before the stop comes back as a total of 1.
        assertEquals(1, StateSaverAndLoader.getServerState(again).getTotalBreaksAllPlayers());
        again.stop();
    }

    @Test
    void legacyTopLevelKeysAreImportedIntoTheGlobalStats() throws Exception {
        Files.createDirectories(saveFile().getParent());
        // Old saves keep these keys at the top level, with no player entries.
        Files.writeString(saveFile(), "{\"totalOneBlockBreaks\": 1234, \"MobSpawnSet\": true, \"BreaksTillSpawn\": 3}");
        MinecraftServer server = TestServer.start(dir, "oneblock");
        MultiplayerPackControl.refresh(server);
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        UUID anyone = UUID.randomUUID();
        // A player the world has never seen reads the imported values, so they became global
        // stats, not one player's.
        assertEquals(1234, state.getPlayerBlockBreaks(anyone));
        assertTrue(state.getMobSpawnSet(anyone));
        assertEquals(3, state.getBreaksTillSpawn(anyone));
        // Changed here so that the next world shows settings don't carry over to another world in
        // the same process.
        state.getConfig().setMinOneBlockDistance(250);
        server.stop();

        // Another older world in the same process gets its own stats and settings.
        Path other = dir.resolve("other/world/data/oneblock/oneblock_state.json");
        Files.createDirectories(other.getParent());
        Files.writeString(other, "{\"BreaksTillSpawn\": 5}");
        MinecraftServer second = TestServer.start(dir.resolve("other"), "oneblock");
        MultiplayerPackControl.refresh(second);
        StateSaverAndLoader secondState = StateSaverAndLoader.getServerState(second);
        assertEquals(0, secondState.getPlayerBlockBreaks(anyone));
        // The second world has the default distance of 100, not the 250 set in the first world.
        assertEquals(100, secondState.getConfig().getMinOneBlockDistance());
        second.stop();
    }

    @Test
    void multiplayerSlotsGoRoundTheRingsAndFreedSlotsAreReused() throws Exception {
        MinecraftServer server = TestServer.start(dir, "oneblock", "oneblock_multiplayer");
        MultiplayerPackControl.refresh(server);
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        UUID[] players = new UUID[5];
        for (int i = 0; i < players.length; i++) players[i] = UUID.randomUUID();
        // Ring one is 1000 blocks out on +x, +z, −x and −z in turn, and the fifth player starts
        // ring two at 2000 on +x.
        BlockPos[] expected = {new BlockPos(1000, 64, 0), new BlockPos(0, 64, 1000), new BlockPos(-1000, 64, 0),
                new BlockPos(0, 64, -1000), new BlockPos(2000, 64, 0)};
        for (int i = 0; i < players.length; i++) {
            assertEquals(expected[i], state.allocateOneBlockIfAbsent(players[i]));
        }
        state.removePlayer(players[1]);
        // Removing player 1 frees (0, 64, 1000), and the next new player gets that slot rather
        // than a new position on the ring.
        assertEquals(new BlockPos(0, 64, 1000), state.allocateOneBlockIfAbsent(UUID.randomUUID()));
        // A player who already has a slot gets the same position back; no new one is allocated.
        assertEquals(expected[0], state.allocateOneBlockIfAbsent(players[0]));
        server.stop();

        MinecraftServer single = TestServer.start(dir.resolve("single"), "oneblock");
        MultiplayerPackControl.refresh(single);
        // Without the multiplayer pack, a new player gets the origin block at (0, 64, 0).
        assertEquals(new BlockPos(0, 64, 0),
                StateSaverAndLoader.getServerState(single).allocateOneBlockIfAbsent(UUID.randomUUID()));
    }
}

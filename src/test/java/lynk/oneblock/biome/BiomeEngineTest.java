/*
 * Tests which biome BiomeEngine reports for a player's break count under each mode, and how a
 * forced biome, the cycling and voting switches and a finished vote change that answer. It also
 * checks that a biome's own block list and boosts reach RandomBlockUtil. Each test gets a fresh
 * oneblock server in a temporary folder. setForced is static, so it is reset after every test to
 * keep one test's choice out of the next.
 */
package lynk.oneblock.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import lynk.oneblock.TestServer;
import lynk.oneblock.drops.BiomeConfig;
import lynk.oneblock.drops.DropTableConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeEngineTest {
    @TempDir
    Path dir;

    private MinecraftServer server;
    private StateSaverAndLoader state;
    private final UUID player = UUID.randomUUID();

    @BeforeEach
    void start() {
        server = TestServer.start(dir, "oneblock");
        state = StateSaverAndLoader.getServerState(server);
    }

    @AfterEach
    void stop() throws Exception {
        BiomeEngine.setForced("");
        server.stop();
    }

    /**
     * Sets the mode on the live biome table and turns cycling on for every mode but OFF. It then
     * adds the gap between the wanted count and the current count, so the player lands exactly on
     * breaks; going from 99 to 100 adds 1. The result is "id breaksInto/duration", or null when no
     * biome is active.
     */
    private String at(String mode, long breaks) {
        DropTables.biomes().mode = mode;
        state.getConfig().setBiomeCyclingEnabled(!mode.equals("OFF"));
        state.addBreaks(player, breaks - state.getPlayerBlockBreaks(player));
        BiomeEngine.Active a = BiomeEngine.active(server, player);
        return a == null ? null : a.id() + " " + a.breaksInto() + "/" + a.duration();
    }

    @Test
    void eachModePicksTheBiomeForTheBreakCount() {
        assertNull(at("OFF", 0));
        assertEquals("plains 0/100", at("CYCLE", 0));
        assertEquals("plains 99/100", at("CYCLE", 99));
        assertEquals("forest 0/100", at("CYCLE", 100));
        assertEquals("plains 499/500", at("SCHEDULE", 499));
        assertEquals("forest 0/500", at("SCHEDULE", 500));
        // With the 8 default biomes in 100-break slots the cycle wraps at 800, so 850 is 50 breaks
        // into the first slot, plains.
        assertEquals("plains 50/100", at("CYCLE", 850));
        // In 500-break slots, 3600 is 100 past 3500, the start of the last scheduled biome; the
        // test expects that biome to report -1 as its duration.
        assertEquals("snowy 100/-1", at("SCHEDULE", 3600));
        // FIXED stays on plains, counts every break as breaksInto and has no duration.
        assertEquals("plains 3600/-1", at("FIXED", 3600));
        // Only desert keeps a weight, so WEIGHTED can only pick it; 3605 is 5 breaks into a
        // 100-break slot.
        for (BiomeConfig.Entry e : DropTables.biomes().entries) e.weight = e.id.equals("desert") ? 1 : 0;
        assertEquals("desert 5/100", at("WEIGHTED", 3605));
    }

    @Test
    void aForcedBiomeWinsUntilCleared() {
        state.getConfig().setBiomeCyclingEnabled(true);
        BiomeEngine.setForced("desert");
        assertEquals("desert", BiomeEngine.active(server, player).id());
        // While a biome is forced, the label holds only its name, with no progress.
        assertEquals("Desert", BiomeEngine.progressLabel(server, player));
        BiomeEngine.setForced("");
        assertEquals("plains 0/100", at("CYCLE", 0));
        assertEquals("Plains 0/100", BiomeEngine.progressLabel(server, player));
    }

    @Test
    void theSwitchesDecideAsWellAsTheMode() {
        assertEquals("forest 50/100", at("CYCLE", 150));
        state.getConfig().setBiomeCyclingEnabled(false);
        // With the cycling switch off, active is null whatever the mode says.
        assertNull(BiomeEngine.active(server, player));
        state.getConfig().setBiomeCyclingEnabled(true);
        DropTables.biomes().mode = "OFF";
        // With cycling on, mode OFF still yields the break-count biome, forest at 150.
        assertEquals("forest", BiomeEngine.active(server, player).id());
        state.getConfig().setBiomeVotingEnabled(true);
        // Turning voting on makes the duration -1.
        assertEquals(-1, BiomeEngine.active(server, player).duration());
    }

    @Test
    void aVoteIsRefusedDuringTheCooldownAndItsOutcomeDecidesVoteMode() {
        ServerPlayer alice = server.connect("vera");
        state.getConfig().setBiomeVotingEnabled(true);
        // A null result means the first vote was accepted; the second vote, cast at once, hits the
        // 5-minute cooldown.
        assertNull(BiomeVote.cast(server, alice, "desert"));
        assertTrue(BiomeVote.cast(server, alice, "jungle").contains("You can vote again in 5 min"));
        // Both the server and the vote are ticked, 1200 times, before the test expects a winner.
        for (int i = 0; i < 1200; i++) {
            server.tickServer();
            BiomeVote.tick(server);
        }
        assertEquals("desert", BiomeVote.winner());
        assertTrue(alice.messages().get(alice.messages().size() - 1).contains("Desert§7 wins with 1 vote(s)"));
        assertEquals("desert 0/-1", at("VOTE", 0));
    }

    @Test
    void theBiomeBlockOverrideAndBoostsReachTheBlockPicker() {
        state.getConfig().setBiomeCyclingEnabled(true);
        DropTables.biomes().mode = "FIXED";
        BiomeConfig.Entry plains = BiomeEngine.entry("plains");
        // A boost of 1e12 outweighs every other block, so the seeded pick is oak log.
        plains.boosts.put("minecraft:oak_log", 1e12);
        RandomSource random = RandomSource.create(1);
        assertEquals(Blocks.OAK_LOG, RandomBlockUtil.getRandomSolidBlock(server.overworld(), player, random, null));
        DropTableConfig.BlockEntry obsidian = new DropTableConfig.BlockEntry();
        obsidian.id = "minecraft:obsidian";
        // Once plains has its own block list, only obsidian is on it, so the pick is obsidian
        // whatever the boosts say.
        plains.blocks.add(obsidian);
        assertEquals(Blocks.OBSIDIAN, RandomBlockUtil.getRandomSolidBlock(server.overworld(), player, random, null));
        // The dictionary reads the lock from the biome table's own entries.
        DropTableConfig.BlockEntry later = new DropTableConfig.BlockEntry();
        later.id = "minecraft:stone";
        later.breaks = 500L;
        plains.blocks.add(later);
        // Obsidian is entry 0 and stone entry 1, so index 1 carries stone's 500-break lock.
        assertEquals(500, RandomBlockUtil.dictionary(server.overworld(), player).get(1).unlockBreaks());
    }
}

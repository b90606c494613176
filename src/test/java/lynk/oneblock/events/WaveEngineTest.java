/*
 * Tests how waves are chosen, sized and spawned, and how the block lock and dialog display run out
 * over time, on a live test server. Before each test the shared wave config gets two definitions:
 * "early" for breaks 0 to 100 with a zombie, and "late" from 100 with no upper end, with a
 * skeleton, the desert biome, size 2–3 and a 5-second lock. The tests call WaveEngine, MobSpawn,
 * WaveTracker, OneBlockLock and OneBlockDialog directly. They advance time with tickServer and
 * then run each tick hook by hand.
 */
package lynk.oneblock.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import lynk.oneblock.TestServer;
import lynk.oneblock.dialog.OneBlockDialog;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.WaveConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaveEngineTest {
    /**
     * JUnit gives each test a fresh folder, so every test starts its server on an empty world.
     */
    @TempDir
    Path dir;

    private MinecraftServer server;
    private StateSaverAndLoader state;
    private final UUID uuid = UUID.randomUUID();
    /**
     * Fixed seed 7, so the size and count draws below repeat from run to run.
     */
    private final RandomSource random = RandomSource.create(7);

    /**
     * The upper bound is a boxed Long so that null can be passed: "late" gets null and is still
     * chosen at 150 breaks, so null means the range has no end.
     */
    private static WaveConfig.Definition wave(String id, long from, Long to, String mob, List<String> biomes) {
        WaveConfig.Definition d = new WaveConfig.Definition();
        d.id = id;
        d.fromBreaks = from;
        d.toBreaks = to;
        d.biomes = biomes;
        WaveConfig.Mob m = new WaveConfig.Mob();
        m.id = mob;
        d.hostile.add(m);
        return d;
    }

    @BeforeEach
    void start() {
        server = TestServer.start(dir, "oneblock");
        state = StateSaverAndLoader.getServerState(server);
        WaveConfig waves = DropTables.waves();
        waves.enabled = true;
        waves.definitions.add(wave("early", 0, 100L, "minecraft:zombie", List.of()));
        WaveConfig.Definition late = wave("late", 100, null, "minecraft:skeleton", List.of("desert"));
        late.minSize = 2;
        late.maxSize = 3;
        late.lockSeconds = 5;
        waves.definitions.add(late);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    @Test
    void theDefinitionFollowsBreaksAndBiomeAndNoneFitsWhileCustomWavesAreOff() {
        // At 50 breaks only the 0–100 range of "early" fits. At 150 only "late" fits.
        assertEquals("early", WaveEngine.select(server, uuid, 50, random).definition().id);
        assertEquals("late", WaveEngine.select(server, uuid, 150, random).definition().id);
        // With biome cycling on in FIXED mode, the desert-only "late" wave stops fitting at 150
        // and "early" doesn't reach 150. Select then gives null, with no fallback wave.
        state.getConfig().setBiomeCyclingEnabled(true);
        DropTables.biomes().mode = "FIXED";
        assertNull(WaveEngine.select(server, uuid, 150, random));
        // Switching custom waves off gives null even at 50 breaks, where "early" fits.
        DropTables.waves().enabled = false;
        assertNull(WaveEngine.select(server, uuid, 50, random));
    }

    @Test
    void sizeAndCountStayWithinTheirBounds() {
        WaveEngine.Selected late = WaveEngine.select(server, uuid, 150, random);
        WaveEngine.Selected early = WaveEngine.select(server, uuid, 50, random);
        // Only the last two arguments are checked here: count stays within 2 to 4.
        WaveEngine.Pick many = new WaveEngine.Pick(EntityTypes.ZOMBIE, 1, false, 2, 4);
        // Fifty seeded draws, so a value outside the bounds is very likely to show up.
        for (int i = 0; i < 50; i++) {
            int size = WaveEngine.size(late, 150, 40, random);
            assertTrue(size >= 2 && size <= 3, "size " + size);
            int count = WaveEngine.count(many, random);
            assertTrue(count >= 2 && count <= 4, "count " + count);
        }
        // "early" sets no size, so size returns the 40 passed as its third argument.
        assertEquals(40, WaveEngine.size(early, 50, 40, random));
        DropTables.waves().definitions.get(0).maxSize = 6;
        // Setting only maxSize to 6 makes the result exactly 6, not a draw below it.
        assertEquals(6, WaveEngine.size(early, 50, 40, random));
    }

    @Test
    void aConfiguredWaveSpawnsItsMobsAndLocksTheBlockForItsSeconds() {
        DropTables.waves().lock.enabled = true;
        ServerLevel level = server.overworld();
        BlockPos pos = state.allocateOneBlockIfAbsent(uuid);
        // 150 breaks puts the player in the "late" range, so the wave is skeletons.
        state.addBreaks(uuid, 150);
        state.setMobSpawnSet(uuid, true);
        MobSpawn.spawnWaveNow(level, uuid, pos);
        // Counts skeletons across the whole overworld, so the 2–3 check matches the size bounds of
        // "late".
        long skeletons = level.getAllEntities().stream().filter(e -> e.getType() == EntityTypes.SKELETON).count();
        assertTrue(skeletons >= 2 && skeletons <= 3, "skeletons " + skeletons);
        assertFalse(state.getMobSpawnSet(uuid));
        assertTrue(OneBlockLock.isLocked(uuid));
        // While the lock holds, the one block is replaced by bedrock.
        assertEquals(Blocks.BEDROCK, level.getBlockState(pos).getBlock());
        // 5 lock seconds at 20 ticks per second is 100 ticks. After 99 ticks the lock still holds,
        // and the 100th releases it and replaces the bedrock.
        for (int i = 0; i < 99; i++) server.tickServer();
        OneBlockLock.tick(level);
        assertTrue(OneBlockLock.isLocked(uuid));
        server.tickServer();
        OneBlockLock.tick(level);
        assertFalse(OneBlockLock.isLocked(uuid));
        assertFalse(level.getBlockState(pos).is(Blocks.BEDROCK));
    }

    @Test
    void aNetherWaveIsClearedOnlyWhenItsMobIsGoneAndItsBlockIsUnlockedThere() {
        DropTables.waves().lock.enabled = true;
        ServerLevel nether = server.getLevel(Level.NETHER);
        BlockPos pos = new BlockPos(0, 40, 0);
        // The lock has 0 as its last argument, and only the wave tracker releases it in this test.
        OneBlockLock.lock(nether, uuid, pos, 0);
        Entity zombie = EntityTypes.ZOMBIE.create(nether, EntitySpawnReason.EVENT);
        nether.addFreshEntity(zombie);
        WaveTracker.registerWaveMob(uuid, zombie.getUUID(), 1);
        // The tracker is ticked with the overworld while the mob and the lock are in the nether.
        // The test therefore checks that it finds them in another dimension.
        WaveTracker.tick(server.overworld());
        assertTrue(OneBlockLock.isLocked(uuid));
        // Once the only registered mob is gone, the next tracker tick clears the wave and unlocks
        // the block in the nether.
        zombie.discard();
        WaveTracker.tick(server.overworld());
        assertFalse(OneBlockLock.isLocked(uuid));
        assertFalse(nether.getBlockState(pos).is(Blocks.BEDROCK));
    }

    @Test
    void aDialogLineFloatsOverTheOneBlockUntilItsDurationIsUp() {
        ServerPlayer alice = server.connect("alice");
        state.allocateOneBlockIfAbsent(alice.getUUID());
        // One second is 20 ticks: the display survives 19 ticks and is removed on the 20th.
        state.getConfig().setDialogDurationSeconds(1);
        OneBlockDialog.sendItemDropMessage(alice);
        assertTrue(alice.messages().get(alice.messages().size() - 1).contains("Something dropped"));
        assertEquals(1, displays());
        for (int i = 0; i < 19; i++) server.tickServer();
        OneBlockDialog.tick(server);
        assertEquals(1, displays());
        server.tickServer();
        OneBlockDialog.tick(server);
        assertEquals(0, displays());
    }

    /**
     * Counts every text display in the overworld, so the assertions expect the dialog line to be
     * the only one.
     */
    private long displays() {
        return server.overworld().getAllEntities().stream().filter(e -> e instanceof Display.TextDisplay).count();
    }
}

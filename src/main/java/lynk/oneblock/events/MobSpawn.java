/*
 * Spawns hostile waves at a player's OneBlock, driven by per-player flags in the persistent server
 * state. setMobSpawn arms a wave; spawnWaveNow does nothing until armed, then spawns either the
 * WaveEngine selection through spawnConfiguredWave and spawnPick, or a vanilla or DropTables
 * custom pool. Each path past the armed check clears the armed flag, pending count and break
 * countdown. A completed wave ends in finishWave, which can also lock the OneBlock, and hostile
 * mobs are registered with WaveTracker under the wave size.
 */
package lynk.oneblock.events;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.dialog.OneBlockDialog;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Hostile wave spawner driven by the per-player wave state kept in the
 * persistent server state.
 */
public final class MobSpawn {

    /** Early wave: basic trio only. */
    private static final List<EntityType<?>> EARLY_WAVE = List.of(
            EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.SPIDER
    );

    /**
     * Late wave (≥ {@link #LATE_WAVE_BREAKS} breaks): unlocks husk, stray
     * and creeper.
     */
    private static final List<EntityType<?>> LATE_WAVE = List.of(
            EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.SPIDER,
            EntityTypes.CREEPER, EntityTypes.HUSK, EntityTypes.STRAY
    );

    /**
     * Breaks at or above this switch defaultPoolFor to LATE_WAVE: 2499 gives the basic trio, 2500
     * adds creeper, husk and stray.
     */
    public static final long LATE_WAVE_BREAKS = 2500L;

    private MobSpawn() {}

    /** Returns the appropriate vanilla hostile pool for the player's break count. */
    public static List<EntityType<?>> defaultPoolFor(long breaks) {
        return breaks >= LATE_WAVE_BREAKS ? LATE_WAVE : EARLY_WAVE;
    }

    /** Arms the next wave: one pending mob, with the breaks-till-spawn counter set to 5. */
    public static void setMobSpawn(Level world, UUID uuid) {
        // Client levels are ignored; flag, countdown and pending count are set together, and
        // setDirty marks the state for saving.
        if (!(world instanceof ServerLevel serverLevel)) return;
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(serverLevel.getServer());
        state.setMobSpawnSet(uuid, true);
        state.setBreaksTillSpawn(uuid, 5);
        state.setPendingMobCount(uuid, 1);
        state.setDirty();
    }

    /** Returns the pending wave size for this player, or 0 when no wave is armed. */
    public static int calculateWaveSize(StateSaverAndLoader state, UUID uuid) {
        // An armed wave with a stored count of 0 or less still reports 1.
        if (!state.getMobSpawnSet(uuid)) return 0;
        return Math.max(1, state.getPendingMobCount(uuid));
    }

    public static void spawnWaveNow(ServerLevel sw, UUID uuid) {
        spawnWaveNow(sw, uuid, null);
    }

    public static void spawnWaveNow(ServerLevel sw, UUID uuid, BlockPos centerOneBlockPos) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(sw.getServer());
        // Unarmed players get nothing, so a second call after a wave finishes does nothing.
        if (!state.getMobSpawnSet(uuid)) return;

        // On Peaceful the armed wave is dropped rather than left pending, so it does not fire
        // later if difficulty changes.
        if (sw.getDifficulty() == Difficulty.PEACEFUL) {
            state.setMobSpawnSet(uuid, false);
            state.setPendingMobCount(uuid, 0);
            state.setBreaksTillSpawn(uuid, 0);
            state.setDirty();
            return;
        }

        // The centre falls back from the caller's position to the stored OneBlock position and
        // then to (0, ONEBLOCK_Y, 0).
        BlockPos center = centerOneBlockPos != null ? centerOneBlockPos : state.getOneBlockPos(uuid);
        if (center == null) center = new BlockPos(0, StateSaverAndLoader.ONEBLOCK_Y, 0);

        long breaks = state.getPlayerBlockBreaks(uuid);
        WaveEngine.Selected configured = WaveEngine.select(sw.getServer(), uuid, breaks, sw.getRandom());
        // The armed size, at least 1, is passed to WaveEngine.size as its base, and its result
        // drives both spawn paths.
        int waveSize = WaveEngine.size(configured, breaks, Math.max(1, calculateWaveSize(state, uuid)), sw.getRandom());
        // Any configured selection, even friendlies only, takes this path and skips the vanilla
        // and custom pools.
        if (configured != null && (configured.hasHostiles() || configured.hasFriendlies())) {
            spawnConfiguredWave(sw, state, uuid, center, configured, waveSize);
            return;
        }

        List<EntityType<?>> pool = new ArrayList<>(defaultPoolFor(breaks));
        pool.removeIf(DropTables::isMobDisabled);
        String activeBiome = BiomeEngine.activeId(sw, uuid);
        List<DropTables.ResolvedMob> customPool = DropTables.customHostileMobsActive()
                ? DropTables.spawnableMobs(DropTables.customHostileMobs(), breaks, activeBiome) : null;
        // A null customPool means custom hostiles are off; an empty list means they are on but
        // none fit this break count and biome.
        boolean customEmpty = customPool != null && customPool.isEmpty();
        // If custom selector is active and contains no available hostiles, cancel wave.
        // If custom selector is inactive, fallback to vanilla pool.
        if ((customPool == null && pool.isEmpty()) || customEmpty) {
            state.setMobSpawnSet(uuid, false);
            state.setPendingMobCount(uuid, 0);
            state.setBreaksTillSpawn(uuid, 0);
            state.setDirty();
            return;
        }

        // The radius is at least 2 whatever the config holds.
        int radius = Math.max(2, state.getConfig().getHostileMobSpawnRadius());
        ServerPlayer waveTarget = sw.getServer().getPlayerList().getPlayer(uuid);
        if (waveTarget != null) {
            OneBlockDialog.sendWaveIncomingMessage(waveTarget, waveSize);
        }

        for (int i = 0; i < waveSize; i++) {
            EntityType<?> type = customPool != null
                    ? DropTables.pickCustomMob(customPool, sw.getRandom(), breaks, activeBiome)
                    : pool.get(sw.getRandom().nextInt(pool.size()));
            // A null custom pick skips the slot, so fewer than waveSize mobs may appear.
            if (type == null) continue;
            Entity created = type.create(sw, EntitySpawnReason.EVENT);
            if (created instanceof LivingEntity entity) {
                // nextInt(2r+1) - r gives offsets from -r to r; radius 2 yields -2..2, a 5×5
                // square, and Y is one above the centre block.
                int dx = sw.getRandom().nextInt(radius * 2 + 1) - radius;
                int dz = sw.getRandom().nextInt(radius * 2 + 1) - radius;
                double x = center.getX() + 0.5 + dx;
                double y = center.getY() + 1.0;
                double z = center.getZ() + 0.5 + dz;
                entity.setPos(x, y, z);
                sw.addFreshEntity(entity);
                WaveTracker.registerWaveMob(uuid, entity.getUUID(), waveSize);
            } else if (created != null) {
                created.discard();
            }
        }

        // Default waves pass no selection, so lockSeconds receives null.
        finishWave(sw, state, uuid, center, null);
    }

    private static void spawnConfiguredWave(ServerLevel sw, StateSaverAndLoader state, UUID uuid,
                                            BlockPos center, WaveEngine.Selected selected, int waveSize) {
        int radius = Math.max(2, state.getConfig().getHostileMobSpawnRadius());
        ServerPlayer waveTarget = sw.getServer().getPlayerList().getPlayer(uuid);
        if (waveTarget != null) {
            OneBlockDialog.sendWaveIncomingMessage(waveTarget, waveSize);
        }

        int spawned = 0;
        for (int slot = 0; slot < waveSize; slot++) {
            // Slots draw from hostiles when any exist, otherwise from friendlies.
            List<WaveEngine.Pick> pool = selected.hasHostiles() ? selected.hostile() : selected.friendly();
            WaveEngine.Pick pick = WaveEngine.pick(pool, sw.getRandom());
            if (pick == null) break;
            spawned += spawnPick(sw, uuid, center, pick, radius, waveSize);
        }

        // With both kinds selected, each enabled friendly pick also spawns after the hostile
        // slots; these do not add to spawned, so the zero check below depends on the slot loop
        // alone.
        if (selected.hasHostiles() && selected.hasFriendlies()) {
            for (WaveEngine.Pick pick : selected.friendly()) {
                if (!DropTables.isMobDisabled(pick.type())) {
                    spawnPick(sw, uuid, center, pick, radius, waveSize);
                }
            }
        }

        // Nothing spawned: the armed state is reset without finishWave, so no lock is applied.
        if (spawned == 0) {
            state.setMobSpawnSet(uuid, false);
            state.setPendingMobCount(uuid, 0);
            state.setBreaksTillSpawn(uuid, 0);
            state.setDirty();
            return;
        }

        finishWave(sw, state, uuid, center, selected);
    }

    private static int spawnPick(ServerLevel sw, UUID uuid, BlockPos center,
                                 WaveEngine.Pick pick, int radius, int waveSize) {
        // One pick may spawn several entities; WaveEngine.count decides how many.
        int count = WaveEngine.count(pick, sw.getRandom());
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            Entity created = pick.type().create(sw, EntitySpawnReason.EVENT);
            if (created instanceof LivingEntity entity) {
                int dx = sw.getRandom().nextInt(radius * 2 + 1) - radius;
                int dz = sw.getRandom().nextInt(radius * 2 + 1) - radius;
                entity.setPos(center.getX() + 0.5 + dx, center.getY() + 1.0, center.getZ() + 0.5 + dz);
                if (sw.addFreshEntity(entity)) {
                    spawned++;
                    // Friendly entities count toward spawned but are not registered with
                    // WaveTracker.
                    if (!pick.friendly()) WaveTracker.registerWaveMob(uuid, entity.getUUID(), waveSize);
                }
            } else if (created != null) {
                created.discard();
            }
        }
        return spawned;
    }

    private static void finishWave(ServerLevel sw, StateSaverAndLoader state, UUID uuid,
                                   BlockPos center, WaveEngine.Selected selected) {
        // The armed state is cleared before the optional lock, which uses the same centre as the
        // spawns.
        state.setMobSpawnSet(uuid, false);
        state.setPendingMobCount(uuid, 0);
        state.setBreaksTillSpawn(uuid, 0);
        state.setDirty();
        if (OneBlockLock.enabled()) {
            OneBlockLock.lock(sw, uuid, center, WaveEngine.lockSeconds(selected));
        }
    }
}

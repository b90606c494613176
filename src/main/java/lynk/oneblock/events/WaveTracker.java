package lynk.oneblock.events;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.dialog.OneBlockDialog;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks active wave-spawned mobs for each player and triggers completion feedback
 */
public class WaveTracker {

    // Map: Player UUID, Set of active wave mob UUIDs
    private static final Map<UUID, Set<UUID>> activeWaveMobs = new ConcurrentHashMap<>();

    // Map: Player UUID, Total wave size
    private static final Map<UUID, Integer> waveSizes = new ConcurrentHashMap<>();


    /**
     * The wave size is overwritten on every registration, so the last value passed wins.
     */
    public static void registerWaveMob(UUID playerUuid, UUID mobUuid, int totalWaveSize) {
        activeWaveMobs.computeIfAbsent(playerUuid, k -> ConcurrentHashMap.newKeySet()).add(mobUuid);
        waveSizes.put(playerUuid, totalWaveSize);
    }

    /**
     * Called when a wave mob dies. Removes it from tracking and checks for completion.
     */
    public static void onWaveMobDeath(ServerLevel world, LivingEntity mob, UUID playerUuid) {
        Set<UUID> waveMobs = activeWaveMobs.get(playerUuid);
        if (waveMobs == null) return;

        // Completion fires when this removal leaves the set empty. After completion the player's
        // entry is gone, so later deaths return early.
        waveMobs.remove(mob.getUUID());

        // Check if wave is complete
        if (waveMobs.isEmpty()) {
            onWaveCompleted(world, playerUuid);
        }
    }

    /**
     * Handles wave completion feedback
     */
    private static void onWaveCompleted(ServerLevel world, UUID playerUuid) {
        activeWaveMobs.remove(playerUuid);
        // Can be null if the size entry was already removed; the message then shows 0.
        Integer waveSize = waveSizes.remove(playerUuid);

        // The wave is cleared — drop the lock-block (if it's still there from wave start).
        OneBlockLock.unlock(world, playerUuid);

        var state = StateSaverAndLoader.getServerState(world.getServer());

        // Only show feedback if enabled in config
        if (!state.getConfig().isWaveCompletionFeedback()) {
            return;
        }

        var server = world.getServer();
        var player = server.getPlayerList().getPlayer(playerUuid);

        // An offline player gets no feedback, but tracking and the lock are already cleared.
        if (player == null) return;

        // Send completion message
        OneBlockDialog.sendWaveClearedMessage(player, waveSize != null ? waveSize : 0);

        // Visual effects if enabled
        if (state.getConfig().isVisualEffectsEnabled()) {
            world.playSound(null, player.blockPosition(),
                    SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                    SoundSource.PLAYERS, 0.8f, 1.0f);

            world.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    30, 0.5, 0.5, 0.5, 0.1);
        }
    }

    /**
     * Clears wave tracking for a player
     */
    public static void clearWave(UUID playerUuid) {
        // Does not unlock the player's One Block.
        activeWaveMobs.remove(playerUuid);
        waveSizes.remove(playerUuid);
    }

    /**
     * Periodic cleanup - removes dead mobs
     */
    public static void tick(ServerLevel world) {
        // Runs for every level, and looks for each mob in every level, so only a mob that is gone
        // or dead is dropped from the set here.
        activeWaveMobs.forEach((playerUuid, mobUuids) -> {
            mobUuids.removeIf(mobUuid -> {
                Entity entity = null;
                for (ServerLevel level : world.getServer().getAllLevels()) {
                    if (entity == null) entity = level.getEntity(mobUuid);
                }
                return entity == null || !entity.isAlive();
            });

            if (mobUuids.isEmpty()) {
                // Removing the player's entry inside forEach is allowed on ConcurrentHashMap.
                // Completion comes at most one tick after the last mob is gone.
                onWaveCompleted(world, playerUuid);
            }
        });
    }
}

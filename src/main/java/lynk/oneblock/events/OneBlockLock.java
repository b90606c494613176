package lynk.oneblock.events;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.WaveConfig;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.server.GameplayHooks;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Keeps a player's One Block replaced by a lock block while a wave is running.
 */
public final class OneBlockLock {

    private OneBlockLock() {}

    /**
     * Expiry is in game ticks. Locks that last until the wave is cleared store Long.MAX_VALUE and
     * are skipped by tick().
     */
    private record Lock(String dimension, BlockPos pos, long expiresAtGameTime, boolean untilCleared) {}

    /**
     * Keyed by player, so each player has at most one lock. The concurrent map lets tick() remove
     * entries while it iterates.
     */
    private static final Map<UUID, Lock> ACTIVE = new ConcurrentHashMap<>();

    /** The configured lock block, or bedrock if none is configured or it cannot be resolved. */
    public static Block lockBlock() {
        WaveConfig.Lock cfg = DropTables.waves().lock;
        // With no lock config, or a block id that doesn't resolve, the lock block is bedrock.
        Block b = cfg == null ? null : DropTables.lookupBlock(cfg.block);
        return b != null ? b : Blocks.BEDROCK;
    }

    /** Is {@code block} the configured lock placement block? */
    public static boolean isLockBlock(Block block) {
        // Compares against the block configured now. If the config changes mid-lock, restore() no
        // longer recognises the placed block and leaves it.
        return block != null && block == lockBlock();
    }

    /** Is this feature switched on? */
    public static boolean enabled() {
        WaveConfig.Lock cfg = DropTables.waves().lock;
        return cfg != null && cfg.enabled;
    }

    /** Is this player currently mid-wave? */
    public static boolean isLocked(UUID uuid) {
        return uuid != null && ACTIVE.containsKey(uuid);
    }

    /**
     * Locks this player's One Block: keeps the lock block there (overwriting the natural block) for the wave duration.
     *
     * @param seconds lock duration in seconds; {@code <=0} = stay locked until the wave is cleared
     */
    public static void lock(ServerLevel world, UUID uuid, BlockPos pos, int seconds) {
        if (world == null || uuid == null || pos == null || !enabled()) return;
        // An existing lock wins. A second call neither moves the lock nor extends its timer.
        if (ACTIVE.containsKey(uuid)) return;

        boolean untilCleared = seconds <= 0;
        // 20 ticks per second, so 30 s at game time 1000 expires at 1600. Multiplying by 20L keeps
        // the product in long.
        long expiry = untilCleared ? Long.MAX_VALUE : world.getGameTime() + seconds * 20L;
        String dim = StateSaverAndLoader.dimKey(world.dimension());
        // immutable() copies the position, so a mutable position the caller changes later cannot
        // shift the stored one.
        ACTIVE.put(uuid, new Lock(dim, pos.immutable(), expiry, untilCleared));

        // Visual cue: overwrite whatever natural block is there (always, so the cue shows).
        world.setBlock(pos, lockBlock().defaultBlockState(), Block.UPDATE_ALL);

        WaveConfig.Lock cfg = DropTables.waves().lock;
        if (cfg != null && cfg.message) {
            ServerPlayer player = world.getServer().getPlayerList().getPlayer(uuid);
            if (player != null) {
                player.sendSystemMessage(Component.literal(untilCleared
                        ? "§e[OneBlock] §7Your block is locked until the wave is cleared."
                        : "§e[OneBlock] §7Your block is locked for §c" + seconds + "s§7 — survive the wave!"));
            }
        }
    }

    /** Ends the lock and restores a natural block at the lock position. Safe/idempotent. */
    public static void unlock(ServerLevel world, UUID uuid) {
        // The entry is removed before any check, so repeat calls return early. A call with a null
        // world still ends the lock without restoring the block.
        Lock lock = ACTIVE.remove(uuid);
        if (lock == null || world == null) return;
        // restore in the dimension the lock was placed in, whichever level ends the lock
        ServerLevel home = GameplayHooks.levelByKey(world.getServer(), lock.dimension());
        if (home == null) return;

        restore(home, uuid, lock.pos());

        WaveConfig.Lock cfg = DropTables.waves().lock;
        if (cfg != null && cfg.message) {
            ServerPlayer player = world.getServer().getPlayerList().getPlayer(uuid);
            if (player != null) {
                player.sendSystemMessage(Component.literal("§a[OneBlock] §7Your block is unlocked."));
            }
        }
    }

    /** Expires locks whose timer ran out (time locks only). */
    public static void tick(ServerLevel world) {
        if (ACTIVE.isEmpty() || world == null) return;
        if (world.getServer() == null) return;
        long now = world.getGameTime();
        String dim = StateSaverAndLoader.dimKey(world.dimension());

        // ConcurrentHashMap iteration tolerates the remove below without
        // ConcurrentModificationException.
        for (Map.Entry<UUID, Lock> e : ACTIVE.entrySet()) {
            Lock lock = e.getValue();
            // tick() runs once per level, and each lock is handled only by the level it was placed
            // in.
            if (!lock.dimension().equals(dim)) continue;
            if (lock.untilCleared()) continue; // cleared only by the wave tracker
            // Expires on the tick where the game time reaches the stored expiry.
            if (now < lock.expiresAtGameTime()) continue;

            ACTIVE.remove(e.getKey());
            restore(world, e.getKey(), lock.pos());
            WaveConfig.Lock cfg = DropTables.waves().lock;
            if (cfg != null && cfg.message) {
                ServerPlayer player = world.getServer().getPlayerList().getPlayer(e.getKey());
                if (player != null) {
                    player.sendSystemMessage(Component.literal("§a[OneBlock] §7Your block is unlocked."));
                }
            }
        }
    }

    /** Drops all lock state (no block restore). */
    public static void clear() {
        // Lock blocks already placed stay in the world.
        ACTIVE.clear();
    }

    /** Replaces the lock block at {@code pos} with a fresh random natural block. */
    private static void restore(ServerLevel world, UUID uuid, BlockPos pos) {
        // The chunk is not loaded to restore the block. The lock entry is already gone, so the
        // lock block remains.
        if (!world.isLoaded(pos)) return;
        if (!isLockBlock(world.getBlockState(pos).getBlock())) return; // something else moved in; leave it
        Block next =
                RandomBlockUtil.getRandomSolidBlock(world, uuid, world.getRandom(), pos);
        world.setBlock(pos, RandomBlockUtil.placementState(next), Block.UPDATE_ALL);
    }

    /**
     * Effective lock seconds for a chosen wave.
     *
     * @param definitionOverride the wave definition's override, or null to use the global default.
     *     {@code 0} in either place means "until cleared".
     */
    public static int secondsFor(Integer definitionOverride) {
        WaveConfig.Lock cfg = DropTables.waves().lock;
        // A negative override clamps to 0, which means until cleared. With no config the default
        // is 30 seconds.
        if (definitionOverride != null) return Math.max(0, definitionOverride);
        return cfg == null ? 30 : Math.max(0, cfg.seconds);
    }

    /** Is this player's lock at this exact block position? */
    public static boolean isLockedAt(UUID uuid, BlockPos pos) {
        Lock lock = ACTIVE.get(uuid);
        // Compares position only, not dimension.
        return lock != null && pos != null && lock.pos().equals(pos);
    }

    /** Is ANY active lock at this position in this dimension? ({@code null} dimension matches any). */
    public static boolean isAnyLockAt(String dimension, BlockPos pos) {
        if (pos == null) return false;
        for (Lock lock : ACTIVE.values()) {
            // A null dimension matches a lock in any dimension.
            if (lock.pos().equals(pos) && (dimension == null || lock.dimension().equals(dimension))) {
                return true;
            }
        }
        return false;
    }

    /** The player's One Block position from saved state, or null without state. */
    public static BlockPos oneBlockOf(StateSaverAndLoader state, UUID uuid) {
        return state == null ? null : state.getOneBlockPos(uuid);
    }

}

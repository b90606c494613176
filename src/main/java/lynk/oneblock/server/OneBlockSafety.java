package lynk.oneblock.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.events.OneBlockLock;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * Periodically ensures each OneBlock is still present.
 * Every 10 ticks, verify the block at the oneblock position; if it's air, or a
 * lock block while no lock is active, place a random block.
 */
public final class OneBlockSafety {
    private static final int CHECK_INTERVAL_TICKS = 10;
    /* Tick counters keyed by dimension. */
    private static final Map<String, Integer> TICK_COUNTERS = new HashMap<>();

    private OneBlockSafety() {
    }

    public static void tick(ServerLevel world) {
        if (world == null || world.getServer() == null) {
            return;
        }

        if (!DimensionOneBlocks.managed(world)) {
            return;
        }

        String dim = StateSaverAndLoader.dimKey(world.dimension());
        // Counts 1 through 9 without checking; the 10th call checks and resets to 0.
        int counter = TICK_COUNTERS.getOrDefault(dim, 0) + 1;
        if (counter < CHECK_INTERVAL_TICKS) {
            TICK_COUNTERS.put(dim, counter);
            return;
        }
        TICK_COUNTERS.put(dim, 0);

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());

        /* Multiplayer: check every player's OneBlock in this dimension.
           Otherwise check the shared one stored under the zero UUID. */
        if (MultiplayerPackControl.isEnabled()) {
            state.forEachPlayer((uuid, stats) -> ensureOneBlock(world, state, uuid,
                    state.getOneBlockPos(uuid, dim)));
        } else {
            UUID sentinel = new UUID(0, 0);
            ensureOneBlock(world, state, sentinel, state.getOneBlockPos(sentinel, dim));
        }
    }

    private static void ensureOneBlock(ServerLevel world, StateSaverAndLoader state, UUID uuid, BlockPos pos) {
        // A null position means no OneBlock in this dimension. Unloaded positions are skipped
        // rather than loaded.
        if (pos == null || !world.isLoaded(pos)) {
            return;
        }

        if (world.getBlockState(pos).isAir()) {
            Block nextBlock = RandomBlockUtil.getRandomSolidBlock(world, uuid, world.getRandom(), pos);
            world.setBlock(pos, RandomBlockUtil.placementState(nextBlock), Block.UPDATE_ALL);
            // Returns here, since a freshly placed block needs no lock check.
            return;
        }

        /* A lock block sitting in the position while no lock is active at
           this position is swapped to a regular block. */
        if (OneBlockLock.isLockBlock(world.getBlockState(pos).getBlock())
                && !OneBlockLock.isAnyLockAt(StateSaverAndLoader.dimKey(world.dimension()), pos)) {
            Block nextBlock = RandomBlockUtil.getRandomSolidBlock(world, uuid, world.getRandom(), pos);
            world.setBlock(pos, RandomBlockUtil.placementState(nextBlock), Block.UPDATE_ALL);
        }
    }
}

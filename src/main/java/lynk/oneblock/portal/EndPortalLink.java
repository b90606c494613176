package lynk.oneblock.portal;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.datapack.MultiplayerPackControl;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * While the multiplayer pack is enabled, a player arriving at the End's default
 * arrival point is moved to the X/Z of their last Overworld position, onto solid
 * ground in that column or onto a small obsidian platform built there.
 */
public final class EndPortalLink {

    /** Where a player arriving in the End is placed by default. */
    private static final int ARRIVAL_X = 100;
    private static final int ARRIVAL_Y = 50;
    private static final int ARRIVAL_Z = 0;
    /**
     * A player within 32 blocks of (100, 50, 0) counts as a portal arrival. The radius is kept
     * squared to compare without a square root.
     */
    private static final int ARRIVAL_SLACK_SQR = 32 * 32;

    /** Vertical range searched for the arrival spot. */
    private static final int MIN_Y = 32;
    /**
     * Only heights 32 to 192 are searched, and a portal height outside this range is clamped into
     * it.
     */
    private static final int MAX_Y = 192;

    /** Last known Overworld position of each player, updated every tick. */
    private static final Map<UUID, BlockPos> lastOverworld = new ConcurrentHashMap<>();

    private EndPortalLink() {
    }

    /** Called once per server tick: remembers where each player stands in the
     *  Overworld so the arrival platform can be placed above their portal. */
    public static void tick(MinecraftServer server) {
        // Nothing is recorded while the pack is off. Entries from earlier stay until forget or
        // clear.
        if (server == null || !MultiplayerPackControl.isEnabled()) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level().dimension() == Level.OVERWORLD) {
                // Only Overworld positions are written, so the entry keeps the last Overworld spot
                // after the player leaves. That is what onEnterEnd reads.
                lastOverworld.put(player.getUUID(), player.blockPosition());
            }
        }
    }

    /** Drops a player's tracked position. */
    public static void forget(UUID playerId) {
        // A null id is ignored.
        if (playerId != null) lastOverworld.remove(playerId);
    }

    /** Forgets every tracked position. */
    public static void clear() {
        lastOverworld.clear();
    }

    /**
     * Re-places a player who landed near the End's default arrival point directly
     * above their last Overworld position, building a small obsidian platform where
     * needed.
     */
    public static void onEnterEnd(ServerPlayer player) {
        if (player == null || !MultiplayerPackControl.isEnabled()) return;
        // Only arrivals in the End are handled.
        if (!(player.level() instanceof ServerLevel end) || end.dimension() != Level.END) return;

        BlockPos here = player.blockPosition();
        int dx = here.getX() - ARRIVAL_X;
        int dy = here.getY() - ARRIVAL_Y;
        int dz = here.getZ() - ARRIVAL_Z;
        // For example, (120, 50, 10) gives 400 + 0 + 100 = 500 ≤ 1024 and is moved. (140, 50, 0)
        // gives 1600 and is left alone.
        if ((long) dx * dx + (long) dy * dy + (long) dz * dz > ARRIVAL_SLACK_SQR) return; // not a portal arrival
        BlockPos from = lastOverworld.get(player.getUUID());
        // With no tracked position, the player stays at the default arrival point.
        if (from == null) return; // no idea where the portal was

        BlockPos target = siteFor(end, from);
        // siteFor may return the clamped height without a standable floor. A platform is then
        // built there.
        if (!standable(end, target)) buildPlatform(end, target);

        // +0.5 centres the player on the block. The empty set makes all coordinates absolute.
        player.teleportTo(end, target.getX() + 0.5, target.getY(), target.getZ() + 0.5,
                Set.of(), player.getYRot(), player.getXRot(), false);
        player.sendSystemMessage(Component.literal(String.format(
                "§5[OneBlock] §7Your End platform is at §b(%d, %d, %d)§7 — straight above your portal.",
                target.getX(), target.getY(), target.getZ())));
    }

    /** The platform spot: the portal's X/Z, at the first standable height searching
     *  up and then down from the clamped portal height, else the clamped height itself. */
    private static BlockPos siteFor(ServerLevel end, BlockPos from) {
        // For example, a portal at y = -40 searches from 32, and one at y = 250 searches from 192.
        int preferred = Math.max(MIN_Y, Math.min(MAX_Y, from.getY()));
        // The upward scan includes the preferred height, so the downward scan starts one below it
        // and no row is checked twice.
        for (int y = preferred; y <= MAX_Y; y++) {
            BlockPos candidate = new BlockPos(from.getX(), y, from.getZ());
            if (standable(end, candidate)) return candidate;
        }
        for (int y = preferred - 1; y >= MIN_Y; y--) {
            BlockPos candidate = new BlockPos(from.getX(), y, from.getZ());
            if (standable(end, candidate)) return candidate;
        }
        return new BlockPos(from.getX(), preferred, from.getZ());
    }

    /** A spot the player can stand: solid floor below, two air blocks to stand in. */
    private static boolean standable(ServerLevel end, BlockPos pos) {
        // pos is the feet block. Any non-air block below counts as floor.
        return !end.getBlockState(pos.below()).isAir()
                && end.getBlockState(pos).isAir()
                && end.getBlockState(pos.above()).isAir();
    }

    /** A 5×5 obsidian slab under the arrival spot, with the three blocks above it
     *  cleared to air. */
    private static void buildPlatform(ServerLevel end, BlockPos centre) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // UPDATE_ALL updates neighbours and sends the change to clients.
                end.setBlock(centre.offset(dx, -1, dz), Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                for (int dy = 0; dy < 3; dy++) {
                    BlockPos air = centre.offset(dx, dy, dz);
                    // Blocks that are already air are not rewritten, which avoids needless block
                    // updates.
                    if (!end.getBlockState(air).isAir()) {
                        end.setBlock(air, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }
}

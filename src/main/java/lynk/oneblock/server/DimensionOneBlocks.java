package lynk.oneblock.server;

import java.util.List;
import java.util.UUID;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.dungeon.DungeonManager;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.DimensionBlocks;
import lynk.oneblock.util.IslandBuilder;
import lynk.oneblock.util.OneBlockSeedItem;
import lynk.oneblock.util.RandomBlockUtil;
import lynk.oneblock.util.WorldTypeValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Per-dimension OneBlocks: a separate OneBlock for a player in the Nether and the End,
 * stored under its own dimension key in the saved state.
 *
 * <p>Two entry paths, decided by {@link OneBlockConfig#isGrantDimensionOneBlockAsItem()}:
 * <ul>
 *   <li><b>Auto-place</b> — entering a dimension with no OneBlock there yet places one
 *       a few blocks ahead of the player.</li>
 *   <li><b>Item-give</b> — the same entry hands the player a OneBlock seed item instead;
 *       right-clicking a face plants the block and claims the position there.
 *       No-op while a player still holds one.</li>
 * </ul>
 * Both respect the min-distance anti-grief window.
 */
public final class DimensionOneBlocks {

    /** Dimensions that grow/grant a OneBlock on entry when the player has none there yet. */
    private static final List<ResourceKey<Level>> AUTO_DIMENSIONS =
            List.of(Level.NETHER, Level.END);

    private DimensionOneBlocks() {
    }

    /** True when the Overworld is a OneBlock world AND {@code perDimensionOneBlocks} is on. */
    public static boolean enabled(MinecraftServer server) {
        // Depends on the Overworld's world type, so the Nether and End follow the Overworld even
        // when they are not OneBlock worlds themselves.
        if (server == null) return false;
        ServerLevel overworld = server.overworld();
        if (overworld == null || !WorldTypeValidator.isOneBlockWorld(overworld)) return false;
        return StateSaverAndLoader.getServerState(server).getConfig().isPerDimensionOneBlocks();
    }

    /** True for dimensions that can carry their own OneBlock; dungeon levels never do. */
    public static boolean isEligible(ResourceKey<Level> dimension) {
        // A null dimension is never eligible.
        return dimension != null && !DungeonManager.isDungeonLevel(dimension);
    }

    /** True when this level is a OneBlock world, or an eligible dimension with
     *  per-dimension OneBlocks enabled. */
    public static boolean managed(ServerLevel world) {
        if (world == null) return false;
        // A OneBlock world is managed whatever the config says. Any other level needs both
        // eligibility and the per-dimension switch.
        if (WorldTypeValidator.isOneBlockWorld(world)) return true;
        return isEligible(world.dimension()) && enabled(world.getServer());
    }

    // ── Auto-place ────────────────────────────────────────────────────────

    /** Entering the Nether / End places a OneBlock — or grants the item — the first time
     *  a player is there without one. Does nothing unless the player is already in
     *  {@code destination}. */
    public static void onDimensionEntry(MinecraftServer server,
                                        ServerPlayer player,
                                        ResourceKey<Level> destination) {
        if (!enabled(server) || player == null || !AUTO_DIMENSIONS.contains(destination)) return;
        // The hook can fire before the player's level has changed. It then returns, and
        // sweepOnline retries later.
        if (!(player.level() instanceof ServerLevel level)
                || !level.dimension().equals(destination)) return; // destination not live yet
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        String dim = StateSaverAndLoader.dimKey(destination);
        UUID uuid = player.getUUID();
        // One OneBlock per player per dimension. An existing claim stops both the auto-place and
        // item paths.
        if (state.getOneBlockPos(uuid, dim) != null) return; // already has one here
        String dimName = DimensionBlocks.displayName(destination);
        if (state.getConfig().isGrantDimensionOneBlockAsItem()) {
            // sweepOnline calls this repeatedly. This check keeps a held seed from being given
            // again or the message repeated.
            if (OneBlockSeedItem.has(player)) return; // already holding one — no-op, no spam
            OneBlockSeedItem.give(player);
            player.sendSystemMessage(Component.literal(
                    "§e[OneBlock] §7You received a §bOne Block§7 — right-click a block face to"
                            + " place your OneBlock in " + dimName + "."));
            return;
        }
        // A seed handed out after an earlier refusal is the player's to place: no repeated
        // refusal, and no auto-placed block that would leave the seed with no use.
        if (OneBlockSeedItem.has(player)) return;
        BlockPos spot = findSpot(level, player);
        // The anti-grief gate applies to auto-placement too. A refusal falls back to the item, so
        // the player can choose another spot.
        String refusal = proximityRefusal(state, state.getConfig(), dim, spot, uuid);
        if (refusal != null) {
            // Too close to another OneBlock — hand the item instead so the player can
            // pick a free spot and place it.
            OneBlockSeedItem.give(player);
            player.sendSystemMessage(Component.literal(refusal));
            player.sendSystemMessage(Component.literal(
                    "§e[OneBlock] §7Take the §bOne Block§7 item instead and place it further away."));
            return;
        }
        place(level, player, state, spot, dim);
    }

    /**
     * Catch-up: run {@link #onDimensionEntry} for every online player in the dimension
     * they are currently in. Each call is a no-op once the player has a position there
     * or holds the item.
     */
    public static void sweepOnline(MinecraftServer server) {
        // Each call becomes a cheap no-op once the player has a claim or holds a seed.
        if (!enabled(server)) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Passing the current dimension means the "destination not live yet" check always
            // passes here.
            onDimensionEntry(server, player, player.level().dimension());
        }
    }

    // ── Item-give right-click placement ───────────────────────────────────

    /**
     * Handle a right-click on a block face with a OneBlock seed in hand. Returns true
     * when the interaction is consumed. A successful placement plants the block and
     * claims the position for the player in this dimension.
     */
    public static boolean handleRightClick(ServerPlayer player,
                                           ServerLevel level,
                                           ItemStack stack,
                                           BlockPos clicked,
                                           Direction face) {
        // Returns false, so anything other than the seed keeps its normal use.
        if (player == null || level == null || clicked == null || !OneBlockSeedItem.is(stack)) {
            return false;
        }
        MinecraftServer server = level.getServer();
        if (!enabled(server)) {
            player.sendSystemMessage(Component.literal(
                    "§c[OneBlock] §7Per-dimension OneBlocks are turned off on this world."));
            return true; // consume so the item doesn't do something else
        }
        if (!isEligible(level.dimension())) {
            player.sendSystemMessage(Component.literal(
                    "§c[OneBlock] §7You can't place a OneBlock in here."));
            return true;
        }
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        String dim = StateSaverAndLoader.dimKey(level.dimension());
        UUID uuid = player.getUUID();
        String dimName = DimensionBlocks.displayName(level.dimension());

        BlockPos existing = state.getOneBlockPos(uuid, dim);
        if (existing != null) {
            player.sendSystemMessage(Component.literal(String.format(
                    "§c[OneBlock] §7You already have a OneBlock in %s, at §b(%d, %d, %d)§7.",
                    dimName, existing.getX(), existing.getY(), existing.getZ())));
            return true;
        }

        // Starts in the cell on the clicked face, or above the clicked block when no face is
        // given. free then scans up to three more cells upward.
        BlockPos target = free(level, face == null ? clicked.above() : clicked.relative(face));
        if (target == null) {
            player.sendSystemMessage(Component.literal(
                    "§c[OneBlock] §7There isn't enough room there — you need two blocks of air"
                            + " above the spot."));
            return true; // consume: the intent was a place, and it failed with a reason
        }
        String refusal = proximityRefusal(state, state.getConfig(), dim, target, uuid);
        if (refusal != null) {
            player.sendSystemMessage(Component.literal(refusal));
            return true; // consume: don't also edit the block that was clicked
        }
        place(level, player, state, target, dim);
        // Every refusal above returns before this line, so a failed attempt keeps the seed.
        stack.shrink(1); // used it — the only path that consumes the seed
        return true;
    }

    // ── Internals ─────────────────────────────────────────────────────────

    /** Plant the starter block at {@code pos} (with a platform when islands are built)
     *  and claim the position. Shared by both entry paths. Caller has already enforced
     *  the min-distance gate. */
    private static void place(ServerLevel level, ServerPlayer player,
                              StateSaverAndLoader state, BlockPos pos, String dim) {
        // The platform fills only the rows below pos, so it never overwrites the starter block.
        if (IslandBuilder.shouldBuildIslands(level)) {
            buildPlatform(level, pos);
        }
        Block starter = DimensionBlocks.starterBlock(level.dimension());
        level.setBlock(pos, RandomBlockUtil.placementState(starter), Block.UPDATE_ALL);
        UUID uuid = player.getUUID();
        state.setOneBlockPos(uuid, dim, pos);
        GameplayHooks.precomputeNextBlock(level, uuid, pos);
        player.sendSystemMessage(Component.literal(String.format(
                "§e[OneBlock] §7Your %s OneBlock is at §b(%d, %d, %d)",
                DimensionBlocks.displayName(level.dimension()), pos.getX(), pos.getY(), pos.getZ())));
    }

    /** A minimal dimension "island": a 3×3 area of the dimension's platform block one
     *  and two levels below the block. Air/fluid cells only. */
    private static void buildPlatform(ServerLevel level, BlockPos pos) {
        Block platform = DimensionBlocks.platformBlock(level.dimension());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 1; dy <= 2; dy++) {
                    // Rows y-1 and y-2 under a 3×3 footprint, 18 cells in all.
                    BlockPos p = new BlockPos(pos.getX() + dx, pos.getY() - dy, pos.getZ() + dz);
                    // Existing solid terrain is kept. Waterlogged blocks have a fluid state, so
                    // they are replaced too.
                    if (level.getBlockState(p).isAir() || !level.getBlockState(p).getFluidState().isEmpty()) {
                        level.setBlock(p, platform.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /**
     * The min-distance anti-grief gate: refuse a new OneBlock in {@code dim} if another
     * player's is within {@link OneBlockConfig#getMinOneBlockDistance()} blocks. Returns
     * a ready-to-send refusal message, or null when the spot is acceptable. 0 disables;
     * no other-player OneBlock in the dimension means nothing to crowd.
     */
    private static String proximityRefusal(StateSaverAndLoader state, OneBlockConfig config,
                                           String dim, BlockPos pos, UUID self) {
        int minimum = config.getMinOneBlockDistance();
        // A minimum of 0 or less turns the gate off. A null position is never refused.
        if (minimum <= 0 || pos == null) return null;
        double nearest = state.distanceToNearestOtherOneBlock(dim, pos, self);
        // A negative distance means no other player has a OneBlock in this dimension. For example,
        // with a minimum of 100, a distance of 63.4 is refused and printed as "63".
        if (nearest < 0 || nearest >= minimum) return null; // no rival, or far enough
        return String.format(
                "§c[OneBlock] §7You can't place a OneBlock here — another player's is only "
                        + "§c%.0f§7 blocks away (minimum §b%d§7). Move further away and try again.",
                nearest, minimum);
    }

    /**
     * First free spot scanning UP from {@code from}: a cell with air and air above it,
     * checking 4 levels. Returns null when none is found.
     */
    private static BlockPos free(ServerLevel level, BlockPos from) {
        // Checks four cells, from+0 to from+3. Each needs air in the cell and the one above, so
        // blocks up to from+4 are read.
        for (int dy = 0; dy <= 3; dy++) {
            BlockPos p = from.above(dy);
            if (level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Where the auto-placed block goes: a free spot 2–4 blocks ahead of the player,
     * scanning up. Falls back to two blocks above the player's position if no free
     * spot is found.
     */
    private static BlockPos findSpot(ServerLevel level, ServerPlayer player) {
        BlockPos origin = player.blockPosition();
        // Only the horizontal facing is used, so looking up or down does not move the search.
        Direction facing = player.getDirection(); // horizontal compass facing
        // Each cell 2, 3 and 4 blocks ahead is scanned upward by free before trying the next
        // distance.
        for (int distance = 2; distance <= 4; distance++) {
            BlockPos candidate = free(level, origin.relative(facing, distance));
            if (candidate != null) return candidate;
        }
        // This fallback is not checked for air. place then overwrites whatever block is there.
        return origin.above(2);
    }
}

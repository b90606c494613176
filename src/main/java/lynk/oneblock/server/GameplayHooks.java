/*
 * Server-side event handlers for the OneBlock game mode, called with the server, level and player
 * on each join, respawn, dimension change and block break. Most handlers return early unless the
 * world is a OneBlock world or a level that DimensionOneBlocks manages, then read and change the
 * shared StateSaverAndLoader record for the player. A OneBlock break counts toward a player, swaps
 * in the next block, then runs the wave, item drop, friendly mob, portal frame and dungeon rolls.
 * The next block for each player and dimension is picked ahead of time into a concurrent cache,
 * which precomputeNextBlock fills, the next break consumes and deletePlayerOneBlock purges.
 */
package lynk.oneblock.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.dialog.OneBlockDialog;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.dungeon.DungeonManager;
import lynk.oneblock.events.FriendlySpawn;
import lynk.oneblock.events.MobSpawn;
import lynk.oneblock.events.OneBlockLock;
import lynk.oneblock.events.WaveEngine;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.portal.EndPortalLink;
import lynk.oneblock.util.GuidebookUtil;
import lynk.oneblock.util.IslandBuilder;
import lynk.oneblock.util.MiscUtil;
import lynk.oneblock.util.RandomBlockUtil;
import lynk.oneblock.util.RandomItemUtil;
import lynk.oneblock.util.WorldTypeValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;

public final class GameplayHooks {
    /* Precomputed next OneBlock pick, keyed by player and dimension ("uuid@dim"). */
    private static final Map<String, Block> NEXT_ONEBLOCK_CACHE = new ConcurrentHashMap<>();
    private static String cacheKey(ServerLevel world, UUID uuid) {
        return uuid + "@" + StateSaverAndLoader.dimKey(world.dimension());
    }

    /**
     * Whether a gentle drop is currently active on this thread.
     */
    public static final ThreadLocal<Boolean> GENTLE_DROP_ACTIVE = ThreadLocal.withInitial(() -> false);

    private GameplayHooks() {
    }

    /**
     * The cached pick is removed before it is checked, so a rejected pick is gone too; it is
     * returned only if RandomBlockUtil still allows it at this position, otherwise a fresh block
     * is drawn with the level's random source.
     */
    private static Block consumeOrComputeNextBlock(ServerLevel world, UUID targetUuid, BlockPos oneBlockPos) {
        Block cached = NEXT_ONEBLOCK_CACHE.remove(cacheKey(world, targetUuid));
        if (cached != null && RandomBlockUtil.canUseAsOneBlockAt(world, oneBlockPos, cached)) {
            return cached;
        }
        return RandomBlockUtil.getRandomSolidBlock(world, targetUuid, world.getRandom(), oneBlockPos);
    }

    /**
     * Overwrites any earlier pick for the same player and dimension; the pick is made now but
     * checked again against the position when it is consumed.
     */
    static void precomputeNextBlock(ServerLevel world, UUID targetUuid, BlockPos oneBlockPos) {
        Block next = RandomBlockUtil.getRandomSolidBlock(world, targetUuid, world.getRandom(), oneBlockPos);
        NEXT_ONEBLOCK_CACHE.put(cacheKey(world, targetUuid), next);
    }

    /**
     * Reads {@code oneblock.multiplayerIslandSpacing} from {@code server.properties}
     * (if present) and passes it to {@link StateSaverAndLoader} as a spacing override.
     */
    public static void applyServerPropertiesOverrides() {
        // A relative path, so it is resolved against the server process's working directory; a
        // missing file leaves the spacing untouched.
        Path propsPath = Path.of("server.properties");
        if (!Files.exists(propsPath)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(propsPath)) {
            props.load(in);
        } catch (IOException e) {
            // A read failure is only logged and no override is applied.
            System.out.println("[OneBlock] Failed to read server.properties overrides: " + e.getMessage());
            return;
        }

        String spacingStr = props.getProperty("oneblock.multiplayerIslandSpacing");
        if (spacingStr != null && !spacingStr.isBlank()) {
            try {
                // Surrounding spaces are trimmed, so " 500 " yields 500; a non-number such as
                // "wide" is logged and ignored, and a blank or absent key does nothing.
                int spacing = Integer.parseInt(spacingStr.trim());
                StateSaverAndLoader.setServerPropertiesSpacingOverride(spacing);
            } catch (NumberFormatException e) {
                System.out.println("[OneBlock] Invalid oneblock.multiplayerIslandSpacing in server.properties: " + spacingStr);
            }
        }
    }

    public static void onPlayerJoin(MinecraftServer server, ServerPlayer player) {
        if (server == null || player == null) {
            return;
        }

        ServerLevel overworld = server.overworld();
        // Joins are ignored entirely unless the overworld exists and is a OneBlock world.
        if (overworld == null || !WorldTypeValidator.isOneBlockWorld(overworld)) {
            return;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        state.setPlayerName(player.getUUID(), player.getName().getString());
        state.announceLegacyImport(server);
        // Returns the stored position, allocating one on the first join, so every later step has a
        // position to work with.
        BlockPos oneBlockPos = state.allocateOneBlockIfAbsent(player.getUUID());

        // When islands should be built and none is marked yet, the structure is placed only for a
        // player with zero breaks; the mark is set either way, so later joins skip this block.
        if (!state.isIslandGenerated(player.getUUID())
                && IslandBuilder.shouldBuildIslands(overworld)) {
            if (state.getPlayerBlockBreaks(player.getUUID()) == 0L) {
                IslandBuilder.build(overworld, oneBlockPos);
            }
            state.markIslandGenerated(player.getUUID());
        }

        // An empty OneBlock position is refilled with grass so the player has something to break.
        if (overworld.getBlockState(oneBlockPos).isAir()) {
            overworld.setBlock(oneBlockPos, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        }

        /* Precompute the first target block so the very first break doesn't
           pay a selection-cost either. */
        precomputeNextBlock(overworld, player.getUUID(), oneBlockPos);

        /* Without a respawn point of their own, players respawn at their OneBlock. */
        if (player.getRespawnConfig() == null) {
            // The respawn point becomes the overworld OneBlock with zero yaw and pitch; a player
            // who already has a respawn point keeps it.
            LevelData.RespawnData respawnData = LevelData.RespawnData.of(Level.OVERWORLD, oneBlockPos, 0.0F, 0.0F);
            player.setRespawnPosition(new ServerPlayer.RespawnConfig(respawnData, true), false);
        }

        // "First join" means zero recorded breaks, so a returning player who never broke the block
        // also gets the teleport, welcome and guidebook again.
        boolean isFirstJoin = state.getPlayerBlockBreaks(player.getUUID()) == 0;
        if (isFirstJoin && player.level().dimension() == Level.OVERWORLD) {
            // Only a player currently in the overworld is moved, onto the centre of the block's
            // top: for a OneBlock at (100, 64, -20) they land at (100.5, 65, -19.5).
            player.teleportTo(overworld, oneBlockPos.getX() + 0.5, oneBlockPos.getY() + 1, oneBlockPos.getZ() + 0.5, Set.of(), 0.0f, 0.0f, false);
        }

        player.sendSystemMessage(Component.literal(String.format(
                "§e[OneBlock] §7Your island is at §b(%d, %d, %d)",
                oneBlockPos.getX(), oneBlockPos.getY(), oneBlockPos.getZ()
        )));

        /* Make sure the drop-table selection snapshot exists for this world,
         * then warn the player if a CUSTOM table is active here. */
        DropTables.ensureSettingsSnapshot(state.getConfig());
        if (DropTables.anyCustomActive()) {
            player.sendSystemMessage(Component.literal(
                    "§e[OneBlock] §6⚠ This world uses a custom drop table: §f"
                            + DropTables.tableName() + "§6 — spawns differ from the default progression."));
        }

        if (isFirstJoin) {
            OneBlockDialog.sendWelcomeMessage(player);
            GuidebookUtil.giveGuidebook(player);
        }

        DungeonManager.onPlayerJoin(player);

        /* Handle the player's OneBlock in the dimension they joined in. */
        DimensionOneBlocks.onDimensionEntry(server, player, player.level().dimension());
    }

    /**
     * Returns true, meaning the break may go ahead, for null arguments and for unmanaged levels,
     * so only OneBlock positions can be refused. The owner check comes before the lock check, and
     * the lock check applies to the owner as well.
     */
    public static boolean canBreakBlock(ServerLevel world, ServerPlayer player, BlockPos pos) {
        if (world == null || player == null || pos == null) {
            return true;
        }

        if (!DimensionOneBlocks.managed(world)) {
            return true;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        String dim = StateSaverAndLoader.dimKey(world.dimension());
        Optional<UUID> ownerUuid = state.findOwnerByOneBlockPos(dim, pos);
        // Refused only when the position has an owner, that owner is someone else and the config
        // forbids breaking other players' blocks.
        if (ownerUuid.isPresent() && !ownerUuid.get().equals(player.getUUID()) && !state.getConfig().isAllowBreakingOtherPlayersBlocks()) {
            player.sendSystemMessage(Component.literal("§cYou can only break your own OneBlock."));
            return false;
        }

        if (OneBlockLock.isAnyLockAt(dim, pos)) {
            player.sendSystemMessage(Component.literal("§c[OneBlock] §7Your block is locked until the wave is over."));
            return false;
        }

        return true;
    }

    /**
     * True when the position is this player's OneBlock or has any owner at all, so another
     * player's block counts too; null arguments and unmanaged levels give false.
     */
    public static boolean isManagedOneBlock(ServerLevel world, ServerPlayer player, BlockPos pos) {
        if (world == null || player == null || pos == null) {
            return false;
        }

        if (!DimensionOneBlocks.managed(world)) {
            return false;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        String dim = StateSaverAndLoader.dimKey(world.dimension());
        Optional<UUID> ownerUuid = state.findOwnerByOneBlockPos(dim, pos);
        return state.isPlayersOneBlock(player.getUUID(), dim, pos) || ownerUuid.isPresent();
    }

    /**
     * Removes a player's OneBlock entirely: drops their stored record, clears
     * the block area in the overworld and in every other dimension they have a
     * OneBlock in, and clears the displays there.
     *
     * @return the overworld position cleared, or null if they had none.
     */
    public static BlockPos deletePlayerOneBlock(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) {
            return null;
        }
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        // removePlayer yields null when no record exists, and then nothing is cleared.
        StateSaverAndLoader.PlayerStats removed = state.removePlayer(uuid);
        if (removed == null) {
            return null;
        }
        /* Drop any precomputed next-block picks keyed to this player (cached as
           "uuid@dim") across all dimensions. */
        NEXT_ONEBLOCK_CACHE.keySet().removeIf(k -> k.startsWith(uuid + "@"));

        BlockPos overworldPos = removed.oneBlockPos;
        ServerLevel overworld = server.overworld();
        // A null or unloaded overworld position is skipped by clearOneBlockArea without error.
        clearOneBlockArea(overworld, overworldPos);

        if (removed.dimensionOneBlocks != null) {
            for (Map.Entry<String, BlockPos> e : removed.dimensionOneBlocks.entrySet()) {
                // A dimension key with no matching level gives null, which clearOneBlockArea
                // skips.
                ServerLevel dimWorld = levelByKey(server, e.getKey());
                clearOneBlockArea(dimWorld, e.getValue());
                OneBlockDialog.clearDisplaysAt(uuid, dimWorld, e.getValue());
            }
        }
        OneBlockDialog.clearDisplaysAt(uuid, overworld, overworldPos);
        return overworldPos;
    }

    /** Find the ServerLevel for a dim storage key, or null. */
    public static ServerLevel levelByKey(MinecraftServer server, String dimKey) {
        // A linear scan over all levels comparing storage keys; null when none matches.
        for (ServerLevel w : server.getAllLevels()) {
            if (StateSaverAndLoader.dimKey(w.dimension()).equals(dimKey)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Sets the OneBlock to air plus the 3x3 square on each of the two layers below it, 19
     * positions in all; an unloaded centre aborts the whole clear, and unloaded floor positions
     * are skipped one by one.
     */
    private static void clearOneBlockArea(ServerLevel world, BlockPos pos) {
        if (world == null || pos == null || !world.isLoaded(pos)) {
            return;
        }
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int currentDepth = 1; currentDepth <= 2; currentDepth++) {
                    BlockPos floor = new BlockPos(pos.getX() + x, pos.getY() - currentDepth, pos.getZ() + z);
                    if (world.isLoaded(floor)) {
                        world.setBlock(floor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    public static void onBlockBroken(ServerLevel world, ServerPlayer player, BlockPos pos) {
        if (world == null || player == null || pos == null) {
            return;
        }

        if (!DimensionOneBlocks.managed(world)) {
            return;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        String dim = StateSaverAndLoader.dimKey(world.dimension());
        Optional<UUID> ownerUuid = state.findOwnerByOneBlockPos(dim, pos);
        boolean playersOwn = state.isPlayersOneBlock(player.getUUID(), dim, pos);
        // Breaks of ordinary blocks in a managed level return here, so none of the counting or
        // rewards below apply to them.
        boolean isOneBlockBreak = playersOwn || ownerUuid.isPresent();
        if (!isOneBlockBreak) {
            return;
        }

        // With no owner recorded, playersOwn must be true, so the breaker is the target.
        UUID targetUuid = ownerUuid.orElse(player.getUUID());
        /* Breaks on someone else's OneBlock count for the owner only if the
           config says so; otherwise they count for the breaker. */
        UUID counterUuid = ownerUuid.isPresent() && !ownerUuid.get().equals(player.getUUID())
                && state.getConfig().isCountBreaksForOriginalOwner() ? targetUuid : player.getUUID();
        // Incremented before the read, so the milestone, portal-frame and dungeon checks below see
        // a count that includes this break.
        state.incrementBreaks(counterUuid);
        long counterBreaks = state.getPlayerBlockBreaks(counterUuid);

        if (state.getConfig().isOneBlockDialogEnabled()) {
            // A milestone every 100 breaks, e.g. break 300 sends it; any other break has a 10%
            // chance of random dialog, so both never happen on one break.
            if (counterBreaks > 0 && counterBreaks % 100 == 0) {
                OneBlockDialog.sendMilestoneMessage(player, counterBreaks);
            } else if (world.getRandom().nextFloat() < 0.1f) {
                OneBlockDialog.sendRandomDialog(player);
            }
        }

        /* Pick the replacement block exactly once. We consume the previously
           precomputed selection if we have one, or run the normal path otherwise. */
        Block nextBlock = consumeOrComputeNextBlock(world, targetUuid, pos);
        // placementState turns the chosen Block into the state that is placed, and the next pick
        // is queued right after.
        world.setBlock(pos, RandomBlockUtil.placementState(nextBlock), Block.UPDATE_ALL);
        /* Queue the following block now so the next break doesn't pay selection cost. */
        precomputeNextBlock(world, targetUuid, pos);

        /* Mob waves: schedule a wave with a break countdown, or count down an
           already scheduled one and spawn it when it reaches zero. */
        OneBlockConfig config = state.getConfig();
        if (config.areMobWavesEnabled()) {
        // When no wave is pending for the counting player, a luck roll may schedule one; otherwise
        // each break decrements its countdown and the wave spawns once it reaches zero or below.
        if (!state.getMobSpawnSet(counterUuid)) {
            if (MiscUtil.AmILucky(world.getRandom(), config.getEnemyWaveChance(), world.getDifficulty(), true)) {
                long breaks = state.getPlayerBlockBreaks(counterUuid);
                int countdown = WaveEngine.countdown(WaveEngine.select(world.getServer(), counterUuid, breaks,
                        world.getRandom()), config.getWaveCountdown((int) Math.min(Integer.MAX_VALUE, breaks)));
                // Wave size is breaks over the divisor, capped at the maximum and at least 1: with
                // 250 breaks, divisor 50 and maximum 8 it is 5; with 30 breaks it is 1; a divisor
                // of 0 or less acts as 1.
                int mobs = Math.max(1, (int) Math.min(config.getMaxWaveSize(),
                        Math.max(1, breaks / Math.max(1, config.getWaveSizeDivisor()))));
                state.setMobSpawnSet(counterUuid, true);
                state.setBreaksTillSpawn(counterUuid, countdown);
                state.setPendingMobCount(counterUuid, mobs);
            }
        } else {
            state.decrementBreaksTillSpawn(counterUuid);
            if (state.getBreaksTillSpawn(counterUuid) <= 0) {
                MobSpawn.spawnWaveNow(world, counterUuid, pos);
            }
        }
        }

        /* Periodic item drops. */
        if (config.areItemDropsEnabled()) {
            boolean dropped = false;
            // At least one roll even if the count is 0 or negative; each roll succeeds on its own,
            // so 3 rolls can drop 0 to 3 items, and the chat message goes out at most once.
            for (int attempt = 0; attempt < Math.max(1, config.getItemDropCount()); attempt++) {
                if (MiscUtil.AmILucky(world.getRandom(), config.getItemDropChance(), world.getDifficulty(), false)) {
                    RandomItemUtil.SpawnItem(world, pos, targetUuid);
                    dropped = true;
                }
            }
            if (dropped && config.isOneBlockDialogEnabled()) {
                OneBlockDialog.sendItemDropMessage(player);
            }
        }

        if (config.areFriendlyMobsEnabled() && MiscUtil.AmILucky(world.getRandom(), config.getFriendlyMobChance(), world.getDifficulty(), false)) {
            FriendlySpawn.spawn(world, pos, counterUuid);
            if (config.isOneBlockDialogEnabled()) {
                OneBlockDialog.sendFriendlySpawnMessage(player);
            }
        }

        // Strictly more than the requirement: with a requirement of 500, break 501 is the first
        // that can roll for a frame.
        if (config.isEndPortalFrameEnabled()
                && counterBreaks > config.getEndPortalFrameRequirement()
                && MiscUtil.AmILucky(world.getRandom(), config.getEndPortalFrameChance(), world.getDifficulty(), false)) {
            MiscUtil.SpawnBlock(world, pos, Blocks.END_PORTAL_FRAME);
        }

        DungeonManager.maybeOpen(world, player, pos, counterBreaks);
    }

    public static void onPlayerRespawn(ServerPlayer player) {
        if (player == null) {
            return;
        }
        /* Drop any active dialog for the respawning player. */
        OneBlockDialog.clearDialog(player.getUUID());
        // The dialog is cleared before any check, so it happens on every respawn, even outside
        // OneBlock worlds.
        if (!(player.level() instanceof ServerLevel world)) {
            return;
        }

        if (!WorldTypeValidator.isOneBlockWorld(world)) {
            return;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        BlockPos oneBlockPos = state.allocateOneBlockIfAbsent(player.getUUID());
        if (world.getBlockState(oneBlockPos).isAir()) {
            world.setBlock(oneBlockPos, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        }

        // The precompute uses the level the player respawned in, keyed by that level's dimension.
        precomputeNextBlock(world, player.getUUID(), oneBlockPos);
        if (player.getRespawnConfig() == null) {
            ServerLevel targetWorld = world.getServer().overworld();
            if (targetWorld != null) {
                // The teleport runs later as a task on the server thread, is skipped if the player
                // has been removed by then, and always targets the overworld.
                world.getServer().execute(() -> {
                    if (player.isRemoved()) {
                        return;
                    }
                    player.teleportTo(targetWorld, oneBlockPos.getX() + 0.5, oneBlockPos.getY() + 1, oneBlockPos.getZ() + 0.5, Set.of(), 0.0f, 0.0f, false);
                    player.sendSystemMessage(Component.literal("You respawned at the OneBlock."));
                });
            }
        }
    }

    public static void onPlayerChangedDimension(MinecraftServer server, ServerPlayer player, ResourceKey<Level> destKey) {
        if (server == null || player == null || destKey == null) {
            return;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        /* In multiplayer mode the message goes to the player only; otherwise
           it is broadcast to the server. */
        boolean perPlayer = MultiplayerPackControl.isEnabled();

        /* Nether / end flags are set once per player. */
        if (destKey.equals(Level.NETHER) && !state.hasVisitedNether(player.getUUID())) {
            state.markVisitedNether(player.getUUID());
            if (perPlayer) {
                player.sendSystemMessage(Component.literal(
                    "§7 [OneBlock] §cYou entered the Nether. Nether content can now appear."));
            } else {
                server.getPlayerList().broadcastSystemMessage(Component.literal(
                    "§7 [OneBlock] §cThe Nether has been visited! Nether content can now appear."), false);
            }
        }
        if (destKey.equals(Level.END) && !state.hasVisitedEnd(player.getUUID())) {
            state.markVisitedEnd(player.getUUID());
            if (perPlayer) {
                player.sendSystemMessage(Component.literal(
                    "§7 [OneBlock] §5You entered the End. End content can now appear."));
            } else {
                server.getPlayerList().broadcastSystemMessage(Component.literal(
                    "§7 [OneBlock] §5The End has been visited! End content can now appear."), false);
            }
        }
        // Runs on every entry into the End, not only the first.
        if (destKey.equals(Level.END)) {
            EndPortalLink.onEnterEnd(player);
        }

        /* Handle the player's OneBlock in the dimension they just entered. */
        DimensionOneBlocks.onDimensionEntry(server, player, destKey);
    }
}

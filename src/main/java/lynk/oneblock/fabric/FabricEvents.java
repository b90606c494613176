/*
 * Connects the mod's server logic to Fabric events for lifecycle, joins, level changes, block
 * breaking, block use, ticks, respawn and death, passing each one on to the gameplay, lock, wave
 * and dungeon handlers. Startup setup runs only when the overworld passes the OneBlock world
 * check. Shutdown clears in-memory dungeon and portal bookkeeping. Breaking uses two paths: the
 * BEFORE hook may cancel a break and do the drops, tool wear and follow-up itself, while the AFTER
 * hook handles breaks that went through. Each server tick runs the global tickers once, then the
 * per-level tickers for every loaded level.
 */
package lynk.oneblock.fabric;

import lynk.oneblock.biome.BiomeVote;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.datapack.NoIslandPackControl;
import lynk.oneblock.dialog.OneBlockDialog;
import lynk.oneblock.dungeon.DungeonManager;
import lynk.oneblock.events.OneBlockLock;
import lynk.oneblock.events.WaveTracker;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.portal.EndPortalLink;
import lynk.oneblock.server.DimensionOneBlocks;
import lynk.oneblock.server.DimensionResetManager;
import lynk.oneblock.server.GameplayHooks;
import lynk.oneblock.server.OneBlockSafety;
import lynk.oneblock.server.PlayerTabListUpdater;
import lynk.oneblock.server.VoidPackControl;
import lynk.oneblock.util.RandomItemUtil;
import lynk.oneblock.util.VerboseLogger;
import lynk.oneblock.util.WorldTypeValidator;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

public final class FabricEvents {

    private FabricEvents() {}

    /**
     * Counts end-of-tick calls and wraps back to 0 when it reaches 36000, which is 30 minutes at
     * 20 ticks a second.
     */
    private static int tickCounter = 0;

    /**
     * Passes the destination's server and dimension key to the dimension-change handler. A null
     * player or destination returns early.
     */
    private static void onChangedLevel(ServerPlayer player, ServerLevel destination) {
        if (player == null || destination == null) return;
        GameplayHooks.onPlayerChangedDimension(destination.getServer(), player, destination.dimension());
    }

    /**
     * Fabric events add listeners on each registration, so this must run once during init. A
     * second call would run every handler twice.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            GameplayHooks.applyServerPropertiesOverrides();

            ServerLevel overworld = server.overworld();
            // In a world that fails the OneBlock check, only the server-properties overrides above
            // run. The pack refreshes, pending resets, dungeon check and migration are all
            // skipped.
            if (overworld == null) return;
            if (!WorldTypeValidator.isOneBlockWorld(overworld)) {
                return;
            }

            StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
            MultiplayerPackControl.refresh(server);
            NoIslandPackControl.refresh(server);
            VoidPackControl.refresh(server);

            // Run any pending dimension reset.
            DimensionResetManager.runPending(server);


            // Check dungeon state left over from the previous run.
            DungeonManager.verifyOnStart(server);

            VerboseLogger.updateState(server);

            // The migration runs last, after pending resets and the dungeon check.
            state.migratePerPlayerIntoGlobalIfNeeded();

        });


        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            StateSaverAndLoader.getServerState(server);

            // Clear transient in-RAM bookkeeping so the next world load starts clean.
            DungeonManager.clear();
            EndPortalLink.clear();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                GameplayHooks.onPlayerJoin(server, handler.player));

        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) ->
                onChangedLevel(player, destination));

        // Returning false cancels the break, and true lets it go ahead. Non-server levels and
        // non-server players are always let through.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
                return true;
            }
            if (!GameplayHooks.canBreakBlock(level, serverPlayer, pos)) {
                return false;
            }
            // Any other block in a OneBlock world goes on only for Gentle Drop (Other).
            boolean oneBlock = GameplayHooks.isManagedOneBlock(level, serverPlayer, pos);
            // Example: a plain block in a OneBlock world with gentle drop-all off returns true
            // here, so the vanilla break and the AFTER hook both run.
            if (!oneBlock && !(WorldTypeValidator.isOneBlockWorld(level.getServer().overworld())
                    && StateSaverAndLoader.getServerState(level.getServer()).getConfig().isGentleItemDropAll())) {
                return true;
            }

            StateSaverAndLoader serverState = StateSaverAndLoader.getServerState(level.getServer());
            BlockState brokenState = level.getBlockState(pos);
            ItemStack heldItem = serverPlayer.getMainHandItem();

            // Gentle drops replace the vanilla break. Because the break is cancelled, Fabric's
            // AFTER event won't fire, so tool wear and onBlockBroken (for another block, its
            // removal) are done here instead.
            if ((!oneBlock || serverState.getConfig().isGentleItemDropOneBlock()) && !brokenState.isAir()) {
                // Drops are built from a copy of the held stack, before mineBlock below wears down
                // the real one.
                RandomItemUtil.spawnGentleBlockDrops(
                        level,
                        pos,
                        brokenState,
                        blockEntity,
                        serverPlayer,
                        heldItem.copy()
                );
                if (!heldItem.isEmpty()) {
                    heldItem.mineBlock(level, brokenState, pos, serverPlayer);
                }
                // A managed One Block goes to onBlockBroken to be handled. Any other block is only
                // removed, because its drops were already spawned above.
                if (oneBlock) {
                    GameplayHooks.onBlockBroken(level, serverPlayer, pos);
                } else {
                    level.removeBlock(pos, false);
                }
                // Cancelling here stops the vanilla drop, so the block does not drop twice.
                return false;
            }

            // Reached for a One Block when gentle One Block drops are off, or for air. The vanilla
            // break continues and the AFTER hook runs.
            return true;
        });

        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // Runs for every break that went through by a server player, including blocks that are
            // not One Blocks.
            GameplayHooks.onBlockBroken(level, serverPlayer, pos);
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                GameplayHooks.onPlayerRespawn(newPlayer));

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            if (DimensionOneBlocks.handleRightClick(
                    serverPlayer,
                    level,
                    player.getItemInHand(hand),
                    hitResult.getBlockPos(),
                    hitResult.getDirection())) {
                // FAIL ends the interaction once the dimension handler has taken the click, so no
                // placement or vanilla use follows.
                return InteractionResult.FAIL;
            }

            // Only block items are checked against the dungeon placement rule. Every other item
            // passes.
            if (!(player.getItemInHand(hand).getItem() instanceof BlockItem)) {
                return InteractionResult.PASS;
            }

            BlockPos clickedPos = hitResult.getBlockPos();
            // The target is the clicked block if it can be replaced, or else its neighbour on the
            // clicked face. Example: clicking the top of stone at (0,64,0) gives (0,65,0).
            BlockPos placePos = level.getBlockState(clickedPos).canBeReplaced()
                    ? clickedPos
                    : clickedPos.relative(hitResult.getDirection());
            return DungeonManager.blocksPlacement(level, serverPlayer, placePos)
                    ? InteractionResult.FAIL
                    : InteractionResult.PASS;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            PlayerTabListUpdater.tick(server);

            EndPortalLink.tick(server);

            BiomeVote.tick(server);

            OneBlockDialog.tick(server);

            DungeonManager.tick(server);

            // For each level, the order is: timed locks expire, then the safety check, then the
            // periodic save, then the wave tracker.
            for (ServerLevel world : server.getAllLevels()) {
                // Wave-spawn lock: expire timed locks; waves end by clearing, not here.
                OneBlockLock.tick(world);

                OneBlockSafety.tick(world);


                // Every 200 game ticks, which is 10 seconds, the overworld's data storage is
                // scheduled to save. Game time 400 matches and 401 does not.
                if (world.dimension() == Level.OVERWORLD && world.getGameTime() % 200 == 0) {
                    world.getDataStorage().scheduleSave();
                }

                // Called once per level, but each call looks for mobs across every level.
                WaveTracker.tick(world);
            }

            if (++tickCounter >= 36000) {
                tickCounter = 0;
            }
        });

        // When the config option is on, this sets KEEP_INVENTORY server-wide before any player's
        // death. Nothing here sets it back to false. Returning true always lets the death go
        // ahead.
        ServerPlayerEvents.ALLOW_DEATH.register((player, damageSource, damageAmount) -> {
            StateSaverAndLoader state = StateSaverAndLoader.getServerState(player.level().getServer());
            if (state.getConfig().isKeepInventoryOnDeath()) {
                if (player.level() instanceof ServerLevel serverLevel) {
                    serverLevel.getGameRules().set(GameRules.KEEP_INVENTORY, true, serverLevel.getServer());
                }
            }
            return true;
        });


    }
}

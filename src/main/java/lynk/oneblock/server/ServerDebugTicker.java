package lynk.oneblock.server;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.RandomBlockUtil;
import lynk.oneblock.util.WorldTypeValidator;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Action-bar info: if enabled in the config, players looking at their own OneBlock see
 * their break count, the current biome and, when mob spawns are set, the next wave countdown.
 */
public final class ServerDebugTicker {

    /**
     * At 20 ticks per second, 10 ticks gives two refreshes per second.
     */
    private static final int PERIOD_TICKS = 10; // 0.5s
    private static int tickCounter = 0;

    private ServerDebugTicker() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ServerDebugTicker::onTick);
    }

    /**
     * Called once per server tick. Every PERIOD_TICKS-th call, each player looking at their own
     * OneBlock gets one action-bar line. A null server is ignored and does not advance the
     * counter.
     */
    public static void onTick(MinecraftServer server) {
        if (server == null) return;

        tickCounter++;
        // Only calls 10, 20, 30 and so on get past here. The counter also counts calls that later
        // return early for non-OneBlock worlds or disabled config.
        if (tickCounter % PERIOD_TICKS != 0) return;

        // Check if this is a OneBlock world
        if (!WorldTypeValidator.isOneBlockWorld(server.overworld())) return;

        var state = StateSaverAndLoader.getServerState(server);

        // Check if action bar info is enabled
        if (!state.getConfig().isActionBarInfoEnabled()) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Check if player is looking at a block
            var hit = player.pick(6.0D, 1f, false);
            // The cast above reaches 6 blocks from the eye and ignores fluids. Misses and entity
            // hits show nothing.
            if (hit.getType() != HitResult.Type.BLOCK) continue;

            // The BLOCK type check above guarantees this cast holds.
            var bhr = (BlockHitResult) hit;
            BlockPos lookedAt = bhr.getBlockPos();

            // Check if they're looking at THEIR OneBlock specifically
            if (!state.isPlayersOneBlock(player.getUUID(), lookedAt)) continue;

            long count = state.getPlayerBlockBreaks(player.getUUID());
            long breaksTillSpawn = state.getBreaksTillSpawn(player.getUUID());

            // Current biome of the player's OneBlock
            String currentBiome = RandomBlockUtil.getCurrentBiomeName(player.level(), player.getUUID());

            String biomePart = "";
            // A null or blank biome name leaves biomePart empty, so the line simply ends after the
            // counts.
            if (currentBiome != null && !currentBiome.isBlank()) {
                String pretty = BiomeEngine.displayName(currentBiome);
                biomePart = " §7| Biome: §a" + pretty;
            }

            Component msg;
            // The wave countdown and difficulty appear only for players whose mob spawns are set.
            if (state.getMobSpawnSet(player.getUUID())) {
                msg = Component.literal(String.format(
                    "§e[OneBlock] §7Breaks: §b%d §7| Next wave: §c%d §7(§f%s§7)%s",
                    count, breaksTillSpawn, player.level().getDifficulty().name(),
                    biomePart
                ));
            } else {
                msg = Component.literal(String.format(
                    "§e[OneBlock] §7Breaks: §b%d%s", count,
                    biomePart
                ));
            }
            // Resending every 0.5s keeps the text on screen for as long as the player keeps
            // looking.
            player.sendSystemMessage(msg, true); // actionBar = true
        }
    }
}

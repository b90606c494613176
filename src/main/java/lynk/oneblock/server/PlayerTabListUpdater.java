/*
 * Every 20 server ticks, gives each online player a scoreboard team of their own and sets its
 * suffix so the Tab list shows their break count and, with biome cycling on, a biome label. When
 * the config turns the display off, the same pass removes those teams instead. The tick counter is
 * static, so it is shared by every caller of tick.
 */
package lynk.oneblock.server;

import java.util.List;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Updates the Tab list names for all players to show their individual break count and biome status.
 */
public final class PlayerTabListUpdater {
    private static int tickCounter = 0;
    private static final int UPDATE_INTERVAL_TICKS = 20; // Update every second
    private static final String TEAM_PREFIX = "ob_";

    private PlayerTabListUpdater() {}

    public static void tick(MinecraftServer server) {
        if (server == null) return;

        tickCounter++;
        // Counts calls; the update runs on every 20th call and then resets the counter.
        if (tickCounter < UPDATE_INTERVAL_TICKS) return;
        tickCounter = 0;

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        ServerScoreboard scoreboard = server.getScoreboard();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();

        if (!state.getConfig().isShowBreaksInTab()) {
            // Remove our teams if they exist.
            for (ServerPlayer player : players) {
                // The team name is "ob_" plus the UUID's 32 hex digits without hyphens, 35
                // characters; only teams of online players are removed here.
                String teamName = TEAM_PREFIX + player.getUUID().toString().replace("-", "");
                PlayerTeam team = scoreboard.getPlayerTeam(teamName);
                if (team != null) {
                    // We don't remove the player from the team here, because removing the team 
                    // automatically removes all its members and destroys the team.
                    scoreboard.removePlayerTeam(team);
                }
            }
            return;
        }

        for (ServerPlayer player : players) {
            String teamName = TEAM_PREFIX + player.getUUID().toString().replace("-", "");
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            if (team == null) {
                team = scoreboard.addPlayerTeam(teamName);
            }
            // The player is added on every pass, which also covers a team that was just created.
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);

            long breaks = state.getPlayerIndividualBreaks(player.getUUID());
            // "%,d" groups digits with the default locale's separator, so 12345 may show as
            // "12,345" and the suffix reads like " [12,345 | label]".
            String formattedBreaks = String.format("%,d", breaks);

            MutableComponent suffix = Component.literal(" [")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(formattedBreaks).withStyle(ChatFormatting.AQUA));

            if (state.getConfig().isBiomeCyclingEnabled()) {
                String biomeInfo = BiomeEngine.progressLabel(server, player.getUUID());
                if (biomeInfo != null) {
                    suffix.append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                          .append(Component.literal(biomeInfo).withStyle(ChatFormatting.GREEN));
                }
            }

            suffix.append(Component.literal("]").withStyle(ChatFormatting.GRAY));

            // The prefix is reset to empty on every pass so only the suffix adds text to the name.
            team.setPlayerPrefix(Component.empty());
            team.setPlayerSuffix(suffix);
        }
    }
}

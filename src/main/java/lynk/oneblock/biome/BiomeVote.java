/*
 * Runs the VOTE-mode ballot in memory. cast() checks the voting switch and the player's cooldown,
 * records or replaces the player's ballot, and opens a round on the first ballot. tick() has to be
 * called repeatedly to close a round once its time is up; it counts the ballots and publishes the
 * winner that BiomeEngine reads. All state is static and never saved, so a restart clears ballots,
 * cooldowns and the last winner.
 */
package lynk.oneblock.biome;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The biome vote of VOTE mode: the first ballot opens a round, and when it closes the biome with
 * the most votes (the first to get there on a tie) becomes the island biome. Each player may vote
 * once per {@code biomeVoteCooldownMinutes}.
 */
public final class BiomeVote {

    /** How long a round stays open after its first ballot: one minute. */
    private static final int ROUND_TICKS = 60 * 20;

    private static final Map<UUID, String> ballots = new LinkedHashMap<>();
    private static final Map<UUID, Long> lastVoteAt = new HashMap<>();
    /**
     * -1 means no round is open; otherwise it holds the overworld game time at which tick() closes
     * the round.
     */
    private static long closesAt = -1;
    private static String winner;

    private BiomeVote() {}

    /** The biome the last vote decided, or null before any. */
    public static String winner() {
        return winner;
    }

    /** Casts the player's vote; null when it counts, else the reason it doesn't. */
    public static String cast(MinecraftServer server, ServerPlayer player, String biomeId) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(server).getConfig();
        if (!config.isBiomeVotingEnabled()) return "§c[OneBlock] Biome voting is turned off.";
        long now = server.overworld().getGameTime();
        // A cooldown of 0 minutes makes this 0, so every ballot is accepted.
        long cooldown = config.getBiomeVoteCooldownMinutes() * 60L * 20L;
        Long last = lastVoteAt.get(player.getUUID());
        if (last != null && now - last < cooldown) {
            // Rounds the remaining ticks up to whole minutes: a 5-minute cooldown is 6000 ticks,
            // 100 ticks after the last vote 5900 remain, and (5900 + 1199) / 1200 = 5.
            long minutes = (cooldown - (now - last) + 1199) / 1200;
            return "§c[OneBlock] You can vote again in " + minutes + " min.";
        }
        // The cooldown clock starts at every accepted ballot, not at the end of the round.
        lastVoteAt.put(player.getUUID(), now);
        // A second ballot in the same round replaces the player's earlier one but keeps its place
        // in the map's order.
        ballots.put(player.getUUID(), biomeId);
        if (closesAt < 0) {
            closesAt = now + ROUND_TICKS;
            server.getPlayerList().broadcastSystemMessage(Component.literal("§e[OneBlock] §7A biome vote has started — "
                    + "§f/votebiome <biome>§7 in the next 60 seconds."), false);
        }
        return null;
    }

    /** Closes the round when its time is up and tells everyone the outcome. */
    public static void tick(MinecraftServer server) {
        if (closesAt < 0 || server.overworld() == null || server.overworld().getGameTime() < closesAt) return;
        Map<String, Integer> counts = new LinkedHashMap<>();
        ballots.values().forEach(b -> counts.merge(b, 1, Integer::sum));
        String best = null;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Strict greater-than keeps the earlier biome on a tie; counts holds the biomes in the
            // order they first appear among the ballots.
            if (best == null || e.getValue() > counts.get(best)) best = e.getKey();
        }
        // Ballots and the round are reset before the announcement, so the next ballot opens a
        // fresh round.
        ballots.clear();
        closesAt = -1;
        if (best == null) return;
        winner = best;
        server.getPlayerList().broadcastSystemMessage(Component.literal("§a[OneBlock] §7The vote is over: §e"
                + BiomeEngine.displayName(best) + "§7 wins with " + counts.get(best) + " vote(s)."), false);
    }
}

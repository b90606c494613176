/*
 * Works out each player's active island biome from the configured biome list, the world config
 * switches and the player's saved break count, and offers lookups by id for menus and commands.
 * active() does the real work: it returns null early when there is no biome, lets a forced id
 * override everything, then picks a mode and maps the break count onto a biome and a position
 * inside it. Every lookup rescans DropTables.biomes(), so edits to the file or from the menus take
 * effect on the next call.
 */
package lynk.oneblock.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lynk.oneblock.drops.BiomeConfig;
import lynk.oneblock.drops.DropTableConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.MiscUtil;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * The island biome of each player, from the biome section of the drop table file and the
 * player's break count. The mode decides: CYCLE goes through the biomes in order, WEIGHTED picks
 * one by weight at each change, SCHEDULE starts each at its {@code fromBreaks}, FIXED keeps the
 * first, VOTE follows the players' vote. A biome lasts its {@code durationBreaks},
 * else the default length. A forced biome wins for everyone. The world's switches decide as well:
 * no biome while Biome Cycling is off, OFF cycles while it is on, and the vote decides while
 * Biome Voting is on.
 */
public final class BiomeEngine {

    /** The active biome: how far into it the player is and how long it lasts (negative: no fixed length). */
    public record Active(String id, String displayName, long breaksInto, long duration) {}

    /**
     * The empty string means no forced biome; volatile, so a change made on one thread is seen by
     * the next read on another.
     */
    private static volatile String forced = "";

    private BiomeEngine() {}

    // ── the configured biomes ──

    /** The configured biomes that have an id. */
    public static List<BiomeConfig.Entry> entries() {
        List<BiomeConfig.Entry> out = new ArrayList<>();
        List<BiomeConfig.Entry> all = DropTables.biomes().entries;
        // Null lists, null entries and blank ids are skipped, so every entry returned has a
        // non-blank id.
        if (all != null) for (BiomeConfig.Entry e : all) if (e != null && e.id != null && !e.id.isBlank()) out.add(e);
        return out;
    }

    public static List<String> ids() {
        return entries().stream().map(e -> e.id).toList();
    }

    public static BiomeConfig.Entry entry(String id) {
        if (id == null) return null;
        // The match ignores case and the first one wins, so of two entries with the same id only
        // the earlier is ever found.
        for (BiomeConfig.Entry e : entries()) if (e.id.equalsIgnoreCase(id)) return e;
        return null;
    }

    /** The entry's name, else the id in words ({@code snowy_taiga} reads "Snowy Taiga"). */
    public static String displayName(String id) {
        BiomeConfig.Entry e = entry(id);
        // With an entry but no name, the entry's own id is turned into words rather than the
        // argument, so a differently cased argument still reads with the configured spelling.
        return e != null && e.name != null && !e.name.isBlank() ? e.name : MenuStacks.words(e != null ? e.id : id);
    }

    public static String names(List<String> ids) {
        // Null gives an empty string; otherwise each id is shown by its display name, joined with
        // ", ".
        return ids == null ? "" : ids.stream().map(BiomeEngine::displayName).collect(Collectors.joining(", "));
    }

    public static String forced() {
        return forced;
    }

    /** Forces a biome for everyone; blank clears it. */
    public static void setForced(String id) {
        // Trimmed, so " desert " forces desert; the id is not checked here, and active() ignores a
        // forced id that names no entry.
        forced = id == null ? "" : id.trim();
    }

    public static List<DropTableConfig.BlockEntry> blockOverride(String id) {
        BiomeConfig.Entry e = entry(id);
        // Both lookups return an empty collection, never null, for an unknown id or a missing
        // field, so callers need no null checks.
        return e == null || e.blocks == null ? List.of() : e.blocks;
    }

    public static Map<String, Double> boosts(String id) {
        BiomeConfig.Entry e = entry(id);
        return e == null || e.boosts == null ? Map.of() : e.boosts;
    }

    // ── the active biome ──

    /** The active id while biome cycling is on, else null. */
    public static String activeId(Level level, UUID uuid) {
        return RandomBlockUtil.getCurrentBiomeName(level, uuid);
    }

    /** The tab list's "biome and progress" text, or null without a biome. */
    public static String progressLabel(MinecraftServer server, UUID uuid) {
        Active a = active(server, uuid);
        if (a == null) return null;
        // A biome with a length reads "name into/length", for example "Desert 50/100"; an
        // open-ended one (negative duration) shows only its name.
        return a.duration() < 0 ? a.displayName() : a.displayName() + " " + a.breaksInto() + "/" + a.duration();
    }

    public static Active active(MinecraftServer server, UUID uuid) {
        List<BiomeConfig.Entry> list = entries();
        // No server or no configured biome means no biome; the non-empty list is also what FIXED,
        // VOTE and the CYCLE modulo rely on.
        if (server == null || list.isEmpty()) return null;
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        if (!state.getConfig().isBiomeCyclingEnabled()) return null;
        long breaks = state.getPlayerBlockBreaks(uuid);
        // A forced id counts only while it still names an entry; it reports the player's total
        // breaks as progress and no length.
        BiomeConfig.Entry forcedEntry = forced.isBlank() ? null : entry(forced);
        if (forcedEntry != null) return active(forcedEntry, breaks, -1);
        BiomeConfig cfg = DropTables.biomes();
        // Voting on overrides the file's mode; a missing mode reads OFF, which cycles here just
        // like CYCLE, because cycling is already known to be on.
        String mode = state.getConfig().isBiomeVotingEnabled() ? "VOTE"
                : cfg.mode == null ? "OFF" : cfg.mode.toUpperCase(Locale.ROOT);
        int interval = state.getConfig().getBiomeSwitchInterval();
        switch (mode) {
            case "CYCLE", "OFF" -> {
                long total = 0;
                for (BiomeConfig.Entry e : list) total += length(e, cfg, interval);
                // total is at least 1, since every length is at least 1. Example: lengths 100 and
                // 200 give a total of 300; 350 breaks gives pos 50, the first biome at 50/100, and
                // 520 gives pos 220, the second biome at 120/200.
                long pos = breaks % total;
                for (BiomeConfig.Entry e : list) {
                    long len = length(e, cfg, interval);
                    if (pos < len) return active(e, pos, len);
                    pos -= len;
                }
                return null;
            }
            case "WEIGHTED" -> {
                // Segment k's biome is a weighted pick seeded by the player and k, so it stays put.
                long start = 0;
                // Each segment is at least one break long, so the loop always ends, but it walks
                // every segment from zero, and its cost grows with the break count.
                for (long k = 0; ; k++) {
                    // The constant times k gives each segment its own seed, while the same player
                    // and k always give the same seed and so the same pick.
                    RandomSource random = RandomSource.create(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits() ^ (k * 0x9E3779B97F4A7C15L));
                    BiomeConfig.Entry e = MiscUtil.weighted(list, b -> b.weight, random);
                    // With every weight at 0 each biome is as likely.
                    if (e == null) e = list.get(random.nextInt(list.size()));
                    long len = length(e, cfg, interval);
                    // Example: with segments of 100 breaks, 250 breaks passes k=0 (0-99) and k=1
                    // (100-199), then returns the third pick at 50 of 100.
                    if (breaks < start + len) return active(e, breaks - start, len);
                    start += len;
                }
            }
            case "SCHEDULE" -> {
                // Entries without fromBreaks never take part; sorting by start and scanning from
                // the end finds the latest start at or below the break count.
                List<BiomeConfig.Entry> timed = list.stream().filter(e -> e.fromBreaks != null)
                        .sorted((a, b) -> Integer.compare(a.fromBreaks, b.fromBreaks)).toList();
                for (int i = timed.size() - 1; i >= 0; i--) {
                    BiomeConfig.Entry e = timed.get(i);
                    if (e.fromBreaks > breaks) continue;
                    long into = breaks - e.fromBreaks;
                    if (e.durationBreaks != null && e.durationBreaks > 0) {
                        // An entry's own duration ends it early, with no fallback to an earlier
                        // entry: with starts 0, 500 and 2000 and 800 breaks, the 500 entry is 300
                        // in, and with durationBreaks 200 the result is null.
                        return into < e.durationBreaks ? active(e, into, e.durationBreaks) : null;
                    }
                    // Without its own duration a biome runs until the next start: in the same
                    // example that is 300 into 1500 (2000 - 500); the last start has no end, so
                    // its length is -1.
                    return active(e, into, i + 1 < timed.size() ? timed.get(i + 1).fromBreaks - e.fromBreaks : -1);
                }
                // Below the first start, or with no scheduled entry at all, there is no biome.
                return null;
            }
            case "FIXED" -> {
                // Progress is the player's total break count, with no length.
                return active(list.get(0), breaks, -1);
            }
            case "VOTE" -> {
                BiomeConfig.Entry e = entry(BiomeVote.winner());
                // Until a vote has finished, or when the winning id has since left the file, the
                // first entry stands in.
                return active(e == null ? list.get(0) : e, breaks, -1);
            }
            default -> {
                // A mode string outside the known names gives no biome.
                return null;
            }
        }
    }

    private static Active active(BiomeConfig.Entry e, long breaksInto, long duration) {
        return new Active(e.id, displayName(e.id), breaksInto, duration);
    }

    private static long length(BiomeConfig.Entry e, BiomeConfig cfg, int interval) {
        if (e.durationBreaks != null && e.durationBreaks > 0) return e.durationBreaks;
        // The entry's own positive duration comes first, then a positive default, then the world
        // interval with a floor of 1: no duration, a default of 0 and an interval of 0 give 1,
        // which keeps the CYCLE modulo and the WEIGHTED loop valid.
        return cfg.defaultDurationBreaks > 0 ? cfg.defaultDurationBreaks : Math.max(1, interval);
    }
}

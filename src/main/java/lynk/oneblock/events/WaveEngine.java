/*
 * Chooses a wave for a player and derives everything about it. select keeps the definitions that
 * match the player's break count and active biome, takes a weighted pick, and resolves that
 * definition's hostile and friendly mob ids into Picks through DropTables.lookupMob. The other
 * static methods take that Selected, or null, and work out the countdown, size, per-mob count,
 * next mob and lock time. Each one falls back to a caller's value, or to a minimum of 1, when the
 * definition leaves a setting unset.
 */
package lynk.oneblock.events;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.WaveConfig;
import lynk.oneblock.util.MiscUtil;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

/**
 * The configured wave definitions of the drop table file: which one fits a player's break count
 * and biome, how big it is and which mobs it brings.
 */
public final class WaveEngine {

    /** A mob of the chosen wave. */
    public record Pick(EntityType<?> type, double weight, boolean friendly, int min, int max) {}

    /** The chosen wave with its resolved hostile and friendly mobs. */
    public record Selected(WaveConfig.Definition definition, List<Pick> hostile, List<Pick> friendly) {
        public boolean hasHostiles() { return !hostile.isEmpty(); }
        public boolean hasFriendlies() { return !friendly.isEmpty(); }
    }

    private WaveEngine() {}

    /** The definition that fits (a weighted pick when several do); null while custom waves are off or none fits. */
    public static Selected select(MinecraftServer server, UUID uuid, long breaks, RandomSource random) {
        WaveConfig cfg = DropTables.waves();
        if (!cfg.enabled || cfg.definitions == null) return null;
        String biome = BiomeEngine.activeId(server.overworld(), uuid);
        List<WaveConfig.Definition> fits = new ArrayList<>();
        for (WaveConfig.Definition d : cfg.definitions) {
            // The break range is half-open: a definition with fromBreaks 100 and toBreaks 200 fits
            // at 100 and at 199 but not at 200, and a null toBreaks has no upper end.
            if (d == null || breaks < d.fromBreaks || (d.toBreaks != null && breaks >= d.toBreaks)) continue;
            if (DropTables.biomeAllows(d.biomes, biome)) fits.add(d);
        }
        WaveConfig.Definition chosen = MiscUtil.weighted(fits, d -> d.weight, random);
        if (chosen == null) return null;
        return new Selected(chosen, picks(chosen.hostile, false), picks(chosen.friendly, true));
    }

    private static List<Pick> picks(List<WaveConfig.Mob> mobs, boolean friendly) {
        List<Pick> out = new ArrayList<>();
        if (mobs == null) return out;
        for (WaveConfig.Mob m : mobs) {
            // Null entries and ids that lookupMob doesn't resolve are dropped, so a definition
            // whose mobs all fail gives an empty list and hasHostiles or hasFriendlies is false.
            EntityType<?> type = m == null ? null : DropTables.lookupMob(m.id);
            if (type != null) out.add(new Pick(type, m.weight, friendly, m.min, m.max));
        }
        return out;
    }

    /** Breaks until the wave comes: the definition's countdown, else {@code fallback}. */
    public static int countdown(Selected selected, int fallback) {
        // A configured countdown of 0 or -3 comes back as 1.
        return selected == null || selected.definition().countdown == null ? fallback
                : Math.max(1, selected.definition().countdown);
    }

    /** The wave's size: between its bounds when both are set, else {@code base} kept within the one set. */
    public static int size(Selected selected, long breaks, int base, RandomSource random) {
        if (selected == null) return base;
        Integer min = selected.definition().minSize;
        Integer max = selected.definition().maxSize;
        if (min != null && max != null) {
            // Bounds work in either order: min 2, max 5 gives lo 2 and nextInt(4), a size from 2
            // to 5; min 5, max 2 gives lo 2 and nextInt(1), always 2.
            int lo = Math.max(1, Math.min(min, max));
            return lo + random.nextInt(Math.max(lo, max) - lo + 1);
        }
        int size = base;
        if (min != null) size = Math.max(size, min);
        // With only a max of 6 and a base of 10 the size is 6; with only a min of 3 and a base of
        // 1 it is 3.
        if (max != null) size = Math.min(size, max);
        return Math.max(1, size);
    }

    /** How many of the mob one pick brings, between its min and max. */
    public static int count(Pick pick, RandomSource random) {
        int lo = Math.max(1, pick.min());
        // min 0, max 3 gives lo 1 and a count from 1 to 3; a max below the raised min, such as min
        // 4, max 2, always gives 4.
        return lo + random.nextInt(Math.max(lo, pick.max()) - lo + 1);
    }

    /** A weighted pick of the mobs that aren't disabled; null when none can be picked. */
    public static Pick pick(List<Pick> list, RandomSource random) {
        // Disabled mobs are filtered out on every call, so a mob switched off after the wave was
        // selected is still skipped.
        return MiscUtil.weighted(list.stream().filter(p -> !DropTables.isMobDisabled(p.type())).toList(), Pick::weight, random);
    }

    public static int lockSeconds(Selected selected) {
        return OneBlockLock.secondsFor(selected == null ? null : selected.definition().lockSeconds);
    }
}

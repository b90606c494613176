/*
 * Builds the operator-only paged biome designer. open() counts the entries once to size the pages,
 * and each page is laid out by build() from the index of its first biome. The controls read and
 * write the BiomeConfig held by DropTables and save the file after each change. The mode button
 * also updates the world's cycling and voting switches, so BiomeEngine's checks agree with the
 * chosen mode. The forced-biome and mode actions check the operator rule again through denied().
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;
import codx.codxlib.api.ui.menu.CodxMenuLayout;

import java.util.List;
import java.util.Locale;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.drops.BiomeConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

/**
 * The biome designer: the biome mode, the default biome length, the forced biome and, one column
 * per biome, its weight, length and hard-schedule start. Every change is saved to the drops file.
 */
public final class OneBlockBiomeMenu {
    private static final List<String> MODES = List.of("OFF", "CYCLE", "WEIGHTED", "SCHEDULE", "FIXED", "VOTE");
    /** One column per biome entry, so nine per page. */
    private static final int PER_PAGE = 9;

    private OneBlockBiomeMenu() {}

    public static void open(ServerPlayer player) {
        int count = BiomeEngine.entries().size();
        // Ceiling division with at least one page: 20 biomes give 3 pages, "Biomes 1-9", "Biomes
        // 10-18" and "Biomes 19-20"; no biomes give one page titled "Biomes".
        int pages = Math.max(1, (count + PER_PAGE - 1) / PER_PAGE);
        CodxMenu menu = CodxMenu.paged("§2§lBiome Designer").canUse(OneBlockAdminMenu::isOp);
        for (int p = 0; p < pages; p++) {
            // first is a new local on each pass, so each page's lambda keeps its own start.
            int first = p * PER_PAGE;
            menu.page(pages == 1 ? "Biomes" : "Biomes " + (first + 1) + "-" + Math.min(count, first + PER_PAGE), l -> build(l, first));
        }
        menu.open(player);
    }

    private static void build(CodxMenuLayout l, int first) {
        // cfg is fetched when the page is built, and the default-length control edits that object
        // in place before save() writes it.
        BiomeConfig cfg = DropTables.biomes();
        l.action(0, Items.ARROW, "§7« Back to Admin Panel", c -> OneBlockAdminMenu.open(c.player()));
        l.action(2, Items.COMPASS, "§eBiome Mode: §f" + mode(), OneBlockBiomeMenu::cycleMode,
                "§7OFF: no island biome", "§7CYCLE: the biomes take turns",
                "§7WEIGHTED: random, by each chance", "§7SCHEDULE: each from its §fper-breaks§7 start",
                "§7FIXED: always the first biome", "§7VOTE: the players' vote decides",
                "", "§8Left: next mode / Right: previous");
        l.info(4, Items.CHERRY_SAPLING, "§2§l🌍 Biome Designer",
                "§7Configured biomes: §e" + BiomeEngine.entries().size(), "§7Columns: §fweight§7, §flength§7, §fstart");
        // 0 leaves the length to the world's Biome Switch Interval.
        l.adjustInt(6, Items.CLOCK, "Default Length", () -> cfg.defaultDurationBreaks, v -> {
            cfg.defaultDurationBreaks = v;
            DropTables.save();
        }, CodxMenuButton.Step.of(10, 100).min(0).format(v -> v == 0 ? "world interval" : v + " breaks"),
                "§7How long a biome without its own", "§7length lasts. §80 follows the world's", "§8Biome Switch Interval.");
        // Read when the page is built, so the forced-biome slot reflects the state at that moment.
        String forced = BiomeEngine.forced();
        if (forced.isBlank()) {
            l.info(8, Items.MAP, "§7Forced Biome: §8none", "§7Force one with §f/oneblock biome set§7.");
        } else {
            l.action(8, Items.BARRIER, "§6Forced Biome: §f" + BiomeEngine.displayName(forced), c -> {
                if (denied(c)) return;
                // The empty string is what BiomeEngine treats as no forced biome.
                BiomeEngine.setForced("");
            }, "§7Overrides the mode for everyone.", "", "§eClick to clear");
        }

        List<BiomeConfig.Entry> entries = BiomeEngine.entries();
        // Column col shows biome first+col, in slots 9+col (name), 18+col (weight), 27+col
        // (length) and 36+col (start), so each biome is one column across rows 1 to 4.
        for (int col = 0; col < PER_PAGE && first + col < entries.size(); col++) {
            BiomeConfig.Entry e = entries.get(first + col);
            String name = BiomeEngine.displayName(e.id);
            l.info(9 + col, Items.GRASS_BLOCK, "§a§l" + name, "§7Id: §f" + e.id);
            l.adjustInt(18 + col, Items.EXPERIENCE_BOTTLE, "Weight", () -> e.weight, v -> {
                e.weight = v;
                DropTables.save();
            }, CodxMenuButton.Step.of(1, 10).min(0), "§7" + name + "'s chance in", "§7WEIGHTED mode. §80 never picks it.");
            // Stored as null at 0, so the biome follows the default length.
            l.adjustInt(27 + col, Items.CLOCK, "Length", () -> e.durationBreaks == null ? 0 : e.durationBreaks, v -> {
                e.durationBreaks = v == 0 ? null : v;
                DropTables.save();
            }, CodxMenuButton.Step.of(10, 100).min(0).format(v -> v == 0 ? "default" : v + " breaks"),
                    "§7How many breaks " + name, "§7lasts. §80 uses the default length.");
            // Unlike Length, 0 is stored as 0, so once adjusted the biome is scheduled from break
            // 0 in SCHEDULE; an entry without a start also shows 0.
            l.adjustInt(36 + col, Items.COMPASS, "Starts At", () -> e.fromBreaks == null ? 0 : e.fromBreaks, v -> {
                e.fromBreaks = v;
                DropTables.save();
            }, CodxMenuButton.Step.of(100, 1000).min(0).format(v -> v + " breaks"),
                    "§7Hard schedule: from this break", "§7count on, " + name + " is active", "§7in SCHEDULE mode.");
        }
        if (entries.isEmpty()) {
            l.info(22, Items.BARRIER, "§7No biomes configured",
                    "§7Add them under §fbiomes.entries§7 in", "§8config/" + DropTables.path().getFileName());
        }
    }

    /** Steps the mode forwards (left) or backwards (right), keeping the world config in step like the text command. */
    private static void cycleMode(CodxMenuClick c) {
        if (denied(c)) return;
        int i = MODES.indexOf(mode());
        // A stored mode outside the list counts as index 0, OFF; floorMod wraps both ways, so a
        // right click on OFF gives floorMod(-1, 6) = 5, VOTE, and a left click on VOTE gives OFF.
        String next = MODES.get(Math.floorMod(Math.max(i, 0) + (c.isRight() ? -1 : 1), MODES.size()));
        DropTables.biomes().mode = next;
        DropTables.save();
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(c.player().level().getServer());
        OneBlockConfig config = state.getConfig();
        // OFF turns cycling off, so BiomeEngine reports no biome; only VOTE turns voting on, and
        // the engine checks voting before the file's mode.
        config.setBiomeCyclingEnabled(!"OFF".equals(next));
        config.setBiomeVotingEnabled("VOTE".equals(next));
        // Marks the world state dirty so the changed config is saved, then passes the config to
        // DropTables.syncSettings.
        state.setDirty();
        DropTables.syncSettings(config);
    }

    private static String mode() {
        String m = DropTables.biomes().mode;
        // A missing mode reads OFF, the same reading BiomeEngine gives a null mode.
        return m == null ? "OFF" : m.trim().toUpperCase(Locale.ROOT);
    }

    /** Actions run for everyone, so changes check the operator rule themselves. */
    private static boolean denied(CodxMenuClick c) {
        if (OneBlockAdminMenu.isOp(c.player())) return false;
        c.player().sendSystemMessage(Component.literal("§cYou can't change these settings."));
        return true;
    }
}

/*
 * Builds the operator-only paged Waves & Lock menu from the WaveConfig held by DropTables. open
 * sizes the pages from the current definitions; each page's build draws the same global controls
 * on the top row and up to 36 read-only definition icons below them. Lock settings are read
 * through view, which never creates the lock section, and written through lock, which creates it
 * when it is missing. Every change calls DropTables.save, and turning the lock off also calls
 * OneBlockLock.clear.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuLayout;

import java.util.ArrayList;
import java.util.List;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.drops.WaveConfig;
import lynk.oneblock.events.OneBlockLock;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Waves & lock: the custom wave definitions switch, one read-only icon per definition, and Lock
 * During Waves. Every change is saved to the drops file.
 */
public final class OneBlockWaveMenu {
    /** Definitions fill rows 2-5 of each page. */
    private static final int PER_PAGE = 36;

    private OneBlockWaveMenu() {}

    public static void open(ServerPlayer player) {
        List<WaveConfig.Definition> defs = DropTables.waves().definitions;
        // A null list counts as zero definitions, which still gives one page for the empty notice;
        // 37 definitions give 2 pages.
        int pages = Math.max(1, ((defs == null ? 0 : defs.size()) + PER_PAGE - 1) / PER_PAGE);
        CodxMenu menu = CodxMenu.paged("§c§lWaves & Lock").canUse(OneBlockAdminMenu::isOp);
        for (int p = 0; p < pages; p++) {
            int first = p * PER_PAGE;
            // first is a fresh local on each pass, so each page keeps its own start index.
            menu.page(p == 0 ? "Waves" : "Waves " + (p + 1), l -> build(l, first));
        }
        menu.open(player);
    }

    private static void build(CodxMenuLayout l, int first) {
        WaveConfig cfg = DropTables.waves();
        // A null list is shown as empty so that size() and the loop below can't fail.
        List<WaveConfig.Definition> defs = cfg.definitions == null ? List.of() : cfg.definitions;
        l.action(0, Items.ARROW, "§7« Back to Admin Panel", c -> OneBlockAdminMenu.open(c.player()));
        // Reads and writes through DropTables.waves() each time instead of the cfg captured at
        // build time.
        l.toggle(2, Items.ZOMBIE_SPAWN_EGG, "Custom Waves", () -> DropTables.waves().enabled, v -> {
            DropTables.waves().enabled = v;
            DropTables.save();
        }, "§7ON: the " + defs.size() + " definition(s) below replace", "§7the built-in waves.");
        l.info(4, Items.ZOMBIE_HEAD, "§c§l⚔ Waves & Lock", "§7Which mobs come when, per biome and",
                "§7per break count — plus §fLock During", "§fWaves§7 (the block turns to bedrock).");
        // Reading through view doesn't create a lock section; only a change goes through lock and
        // stores one.
        l.toggle(6, Items.BEDROCK, "Lock During Waves", () -> view().enabled, v -> {
            lock().enabled = v;
            DropTables.save();
            // Turning the lock off also releases any lock active right now.
            if (!v) OneBlockLock.clear();
        }, "§7The OneBlock can't be mined while", "§7a wave runs.");
        // The range is 0 to 7200 seconds, and 0 is shown as "until cleared".
        l.adjustInt(7, Items.CLOCK, "Lock Seconds", () -> view().seconds, v -> {
            lock().seconds = v;
            DropTables.save();
        }, CodxMenuButton.Step.of(5, 60).range(0, 7200).format(v -> v == 0 ? "until cleared" : v + "s"),
                "§7How long the block stays locked.", "§80 keeps it until the wave is cleared.");
        // The icon comes from OneBlockLock.lockBlock(), while the text shows the configured block
        // string from view().
        l.info(8, OneBlockLock.lockBlock().asItem(), "§7Lock Block: §f" + view().block,
                "§7What the OneBlock turns into while", "§7locked. Set §fwaves.lock.block§7 in",
                "§8config/" + DropTables.path().getFileName());

        // Definition i of the page goes to slot 9 + i, so the 36 icons fill slots 9 to 44.
        for (int i = 0; i < PER_PAGE && first + i < defs.size(); i++) {
            WaveConfig.Definition d = defs.get(first + i);
            // A null definition is skipped and leaves its slot empty; the icon has no click
            // handler.
            if (d != null) l.put(9 + i, CodxMenuButton.of(() -> icon(d), null));
        }
        // Slot 22 is used only when there are no definitions, so it never collides with an icon.
        if (defs.isEmpty()) {
            l.info(22, Items.PAPER, "§7No wave definitions",
                    "§7Add them under §fwaves.definitions§7 in", "§8config/" + DropTables.path().getFileName());
        }
    }

    private static ItemStack icon(WaveConfig.Definition d) {
        List<String> lore = new ArrayList<>();
        // A null upper bound shows as ∞: fromBreaks 500 with no toBreaks gives "500–∞".
        lore.add("§7Breaks: §e" + d.fromBreaks + "§7–§e" + (d.toBreaks == null ? "∞" : d.toBreaks));
        lore.add("§7Biomes: " + (d.biomes == null || d.biomes.isEmpty() ? "§aany" : "§b" + BiomeEngine.names(d.biomes)));
        mobs(lore, "§cHostile:", d.hostile);
        mobs(lore, "§aFriendly:", d.friendly);
        // If both bounds are null it shows "usual"; if one is null, "…" stands in for it, for
        // example "…–8".
        lore.add("§7Size: " + (d.minSize == null && d.maxSize == null ? "§8usual"
                : "§e" + (d.minSize == null ? "…" : d.minSize) + "§7–§e" + (d.maxSize == null ? "…" : d.maxSize)));
        lore.add("§7Countdown: " + (d.countdown == null ? "§8world default" : "§e" + d.countdown + " breaks"));
        // null defers to the lock section's own seconds, and 0 means until the wave is cleared.
        lore.add("§7Lock: " + (d.lockSeconds == null ? "§8lock's own"
                : d.lockSeconds == 0 ? "§euntil cleared" : "§e" + d.lockSeconds + "s"));
        // Any hostile mob makes the icon a zombie egg; friendly-only or empty definitions get a
        // pig egg.
        boolean hostile = d.hostile != null && !d.hostile.isEmpty();
        return MenuStacks.of(hostile ? Items.ZOMBIE_SPAWN_EGG : Items.PIG_SPAWN_EGG, 1, "§e§l" + d.id, lore);
    }

    /** One line per mob: its id and how many one pick brings. */
    private static void mobs(List<String> lore, String title, List<WaveConfig.Mob> mobs) {
        // An empty or null list adds no header line at all.
        if (mobs == null || mobs.isEmpty()) return;
        lore.add(title);
        for (WaveConfig.Mob m : mobs) {
            // Equal bounds show a single count ("×3"); otherwise a range ("×2–4"). Null mobs are
            // skipped.
            if (m != null) lore.add("§7- §f" + m.id + " §7×" + (m.min == m.max ? m.min : m.min + "–" + m.max));
        }
    }

    /** The lock section, created on demand like the text command does. */
    private static WaveConfig.Lock lock() {
        WaveConfig cfg = DropTables.waves();
        // Creates and stores the section, so the following save writes it to the file.
        if (cfg.lock == null) cfg.lock = new WaveConfig.Lock();
        return cfg.lock;
    }

    /** The lock for display; a missing one shows the defaults without being stored. */
    private static WaveConfig.Lock view() {
        WaveConfig.Lock lock = DropTables.waves().lock;
        // A fresh default object is returned each call and never attached to the config.
        return lock == null ? new WaveConfig.Lock() : lock;
    }
}

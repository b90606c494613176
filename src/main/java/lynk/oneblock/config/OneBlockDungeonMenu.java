/*
 * Builds the operator-only paged menu for structure dungeons. open counts the usable dungeon
 * entries and makes one page per eighteen of them. Each page's layout lambda reads the live
 * DungeonConfig from DropTables itself, so every page repeats the same global controls on its top
 * row and then lists its own slice of entries. Every setter writes into that shared config object
 * and then calls DropTables.save. Turning dungeons off, or confirming that the datapack should be
 * disabled, also calls DungeonManager.clear for the server.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;
import codx.codxlib.api.ui.menu.CodxMenuLayout;

import java.util.List;

import lynk.oneblock.datapack.DungeonPackControl;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.DungeonConfig;
import lynk.oneblock.dungeon.DungeonManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

/**
 * Structure dungeons: the mode, chance, timer and border, the dungeon datapack switch and, per
 * dungeon, whether it can open and its weight. Every change is saved to the drops file.
 */
public final class OneBlockDungeonMenu {
    /** Two bands of nine columns (toggle above weight), so eighteen dungeons per page. */
    private static final int PER_PAGE = 18;

    private OneBlockDungeonMenu() {}

    public static void open(ServerPlayer player) {
        // Ceiling division with a floor of one page: 0 entries gives 1 page, which shows the empty
        // notice, 18 give 1 page and 19 give 2.
        int pages = Math.max(1, (entries().size() + PER_PAGE - 1) / PER_PAGE);
        CodxMenu menu = CodxMenu.paged("§5§lStructure Dungeons").canUse(OneBlockAdminMenu::isOp);
        for (int p = 0; p < pages; p++) {
            int first = p * PER_PAGE;
            // first is a fresh local on each pass, so each page's lambda keeps its own start
            // index: 0, 18, 36 and so on.
            menu.page(p == 0 ? "Dungeons" : "Dungeons " + (p + 1), l -> build(l, player.level().getServer(), first));
        }
        menu.open(player);
    }

    private static void build(CodxMenuLayout l, MinecraftServer server, int first) {
        // cfg is the live config object, not a copy taken here, so the setters below change the
        // values that DropTables.save writes.
        DungeonConfig cfg = DropTables.dungeons();
        l.action(0, Items.ARROW, "§7« Back to Admin Panel", c -> OneBlockAdminMenu.open(c.player()));
        l.toggle(2, Items.NETHER_STAR, "Structure Dungeons", () -> cfg.enabled, v -> {
            cfg.enabled = v;
            DropTables.save();
            // DungeonManager.clear runs only when the switch goes off; turning it on only saves.
            if (!v) DungeonManager.clear(server);
        }, "§7Portals above the OneBlock leading to", "§7a private structure dimension.");
        // min(1) keeps the chance at 1 or more, which is shown as "1 in N".
        l.adjustInt(3, Items.ENDER_EYE, "Portal Chance", () -> cfg.chance, v -> {
            cfg.chance = v;
            DropTables.save();
        }, CodxMenuButton.Step.of(10, 100).min(1).format(v -> "1 in " + v), "§7Chance for a portal after each break");
        // The range is 0 to 86400 seconds, and 0 is shown as "none".
        l.adjustInt(4, Items.CLOCK, "Timer", () -> cfg.timerSeconds, v -> {
            cfg.timerSeconds = v;
            DropTables.save();
        }, CodxMenuButton.Step.of(30, 300).range(0, 86400).format(v -> v == 0 ? "none" : v + "s"),
                "§7Time a player may stay inside.", "§80 lets them stay as long as they like.");
        // min(0) allows zero padding.
        l.adjustInt(5, Items.STRUCTURE_VOID, "Border Padding", () -> cfg.borderPadding, v -> {
            cfg.borderPadding = v;
            DropTables.save();
        }, CodxMenuButton.Step.of(1, 8).min(0).format(v -> v + " blocks"), "§7World border room around the structure");
        // Read when the page is built; the count is shown green above zero and red at zero.
        int ready = DungeonManager.readyDimensions(server);
        l.info(6, Items.COMPASS, "§5§lDungeon Status", "§7Return portal: §e" + cfg.returnPortalMode,
                "§7Dimensions ready: " + (ready > 0 ? "§a" : "§c") + ready);
        // pack is captured at build time, so a click asks for the opposite of what this page
        // showed.
        boolean pack = DungeonPackControl.isEnabled(server);
        l.action(8, Items.STRUCTURE_BLOCK, "§dDungeon Datapack: " + (pack ? "§aloaded" : "§cnot loaded"),
                c -> switchPack(c, server, !pack),
                "§7Creates the dungeon dimensions.", "§8Requires a server restart.",
                "", "§eClick to " + (pack ? "disable" : "enable"));

        // Uses the same filtered list as open, so the page count and the slices agree.
        List<DungeonConfig.Entry> entries = entries();
        // Stops at eighteen items or at the end of the list, whichever comes first; the last page
        // may be partly empty.
        for (int i = 0; i < PER_PAGE && first + i < entries.size(); i++) {
            DungeonConfig.Entry e = entries.get(first + i);
            // A result of zero or less is shown as available from the start.
            long unlock = DropTables.unlockBreaks(e.tier, e.breaks, e.id);
            // Rows 2-3 hold the first nine dungeons of the page, rows 4-5 the next nine.
            int slot = 9 + (i / 9) * 18 + i % 9;
            // For i = 10 the toggle lands in slot 9 + 18 + 1 = 28, and its weight adjuster at slot
            // + 9 = 37, directly below it.
            l.toggle(slot, Items.END_PORTAL_FRAME, e.id, () -> e.enabled, v -> {
                e.enabled = v;
                DropTables.save();
            }, "§7Structure: §f" + e.structure, "§7From: " + (unlock > 0 ? "§e" + unlock + " breaks" : "§athe start"),
                    "§7Biomes: " + (e.biomes == null || e.biomes.isEmpty() ? "§aany" : "§b" + String.join(", ", e.biomes)));
            // min(0) allows a weight of zero for a listed dungeon.
            l.adjustInt(slot + 9, Items.EXPERIENCE_BOTTLE, "Weight", () -> e.weight, v -> {
                e.weight = v;
                DropTables.save();
            }, CodxMenuButton.Step.of(1, 10).min(0), "§7Chance of §f" + e.id, "§7against the other dungeons.");
        }
        // Slot 22 is used only when there are no entries, so it never overlaps a dungeon button.
        if (entries.isEmpty()) {
            l.info(22, Items.BARRIER, "§7No dungeons configured",
                    "§7Add them under §fdungeons.entries§7 in", "§8config/" + DropTables.path().getFileName());
        }
    }

    /** Requests the pack switch for the next start; disabling asks first. */
    private static void switchPack(CodxMenuClick c, MinecraftServer server, boolean enable) {
        // The rights check is repeated at click time; a non-operator gets a message and nothing
        // changes.
        if (!OneBlockAdminMenu.isOp(c.player())) {
            c.player().sendSystemMessage(Component.literal("§cYou can't change these settings."));
            return;
        }
        // Enabling goes through at once. Disabling first opens a confirmation that is passed this
        // menu's open as its way back.
        if (enable) {
            requestPack(c.player(), server, true);
            return;
        }
        OneBlockAdminMenu.openConfirm(c.player(), "§c§lDisable Dungeon Datapack?",
                List.of("§7Forgets open portals and runs; the", "§7dungeon dimensions are no longer", "§7created on the next start.",
                        "", "§c§lServer restart required."),
                p -> requestPack(p, server, false), OneBlockDungeonMenu::open);
    }

    private static void requestPack(ServerPlayer player, MinecraftServer server, boolean enable) {
        // The clear happens only when disabling, and before the pack change is requested.
        if (!enable) DungeonManager.clear(server);
        // The success callback and the error callback each send one chat message to the player who
        // clicked.
        DungeonPackControl.set(server, enable,
                () -> player.sendSystemMessage(Component.literal("§a[OneBlock] §7Dungeon datapack "
                        + (enable ? "enabled" : "disabled") + " — a server §l§nrestart§r§7 is required for it to take effect.")),
                err -> player.sendSystemMessage(Component.literal("§c[OneBlock] " + err)));
    }

    /** The entries with an id, as the text list shows them. */
    private static List<DungeonConfig.Entry> entries() {
        // A null entries list is treated as empty.
        List<DungeonConfig.Entry> all = DropTables.dungeons().entries;
        // Null entries and entries with a null or blank id are dropped, so they never take a slot
        // or count toward the pages.
        return all == null ? List.of() : all.stream().filter(e -> e != null && e.id != null && !e.id.isBlank()).toList();
    }
}

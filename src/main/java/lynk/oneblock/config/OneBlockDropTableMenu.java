/*
 * Builds the operator-only drop table editor. rows() flattens the custom block, item and mob lists
 * into one ordered list. open() sizes the pages from that list, and build() lays out a fixed
 * header row and one weight control per entry. The custom-table toggle and weight changes write
 * straight into the DropTables config and save the file. The reload action uses the admin panel's
 * reload and then rebuilds this menu.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;
import codx.codxlib.api.ui.menu.CodxMenuLayout;

import java.util.ArrayList;
import java.util.List;

import lynk.oneblock.drops.DropTableConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * The drop table editor: the custom table switch, a weight per custom block, item and mob entry,
 * the ids that did not resolve, and a reload after hand edits of the file.
 */
public final class OneBlockDropTableMenu {
    /** Entries fill rows 2-5 of each page. */
    private static final int PER_PAGE = 36;

    /** A custom entry and the list it belongs to. */
    private record Row(String kind, DropTableConfig.Entry entry) {}

    private OneBlockDropTableMenu() {}

    public static void open(ServerPlayer player) {
        // Ceiling division with at least one page: 40 entries give two pages, the second holding
        // 4; an empty table still gets one page.
        int pages = Math.max(1, (rows().size() + PER_PAGE - 1) / PER_PAGE);
        CodxMenu menu = CodxMenu.paged("§6§lDrop Table Editor").canUse(OneBlockAdminMenu::isOp);
        for (int p = 0; p < pages; p++) {
            int first = p * PER_PAGE;
            menu.page(p == 0 ? "Custom Table" : "Custom Table " + (p + 1), l -> build(l, first));
        }
        menu.open(player);
    }

    private static void build(CodxMenuLayout l, int first) {
        l.action(0, Items.ARROW, "§7« Back to Admin Panel", c -> OneBlockAdminMenu.open(c.player()));
        l.toggle(2, Items.CONCRETE.lime(), "Custom Table Enabled", () -> DropTables.get().customTableEnabled, v -> {
            DropTables.get().customTableEnabled = v;
            DropTables.save();
        }, "§7Non-empty custom lists replace the", "§7built-in block/item/mob pools.");
        l.info(4, Items.NAME_TAG, "§6Table: §f" + DropTables.tableName(), "§7Shown to players when the", "§7custom table is on.");
        // Passing the method rather than a stack redraws the unresolved-id list on every render.
        l.put(6, CodxMenuButton.of(OneBlockDropTableMenu::unresolvedIcon, null));
        l.action(8, Items.WRITABLE_BOOK, "§eReload From File", OneBlockDropTableMenu::reloadFromFile,
                "§7Re-read §8config/" + DropTables.path().getFileName(),
                "§7after editing it by hand — applies", "§7the settings section too.");

        // rows() is read again on every build, so a page shows the current lists, while the page
        // count stays as it was at opening.
        List<Row> rows = rows();
        // Entry first+i goes to slot 9+i, so slots 9-44 take the page's 36 entries.
        for (int i = 0; i < PER_PAGE && first + i < rows.size(); i++) {
            DropTableConfig.Entry e = rows.get(first + i).entry();
            String kind = rows.get(first + i).kind();
            // An unlock point of 0 or below is shown as available from the start.
            long unlock = DropTables.unlockBreaks(e.tier, e.breaks, e.id);
            // Weights are doubles shown rounded, so 2.6 displays as 3, and any change stores a
            // whole number.
            l.adjustInt(9 + i, icon(kind, e.id), kind + " " + e.id, () -> (int) Math.round(e.weight), v -> {
                e.weight = v;
                DropTables.save();
            }, CodxMenuButton.Step.of(1, 10).min(0), "§7Id: §f" + e.id,
                    "§7From: " + (unlock > 0 ? "§e" + unlock + " breaks" : "§athe start"),
                    "§7Biomes: " + (e.biomes == null || e.biomes.isEmpty() ? "§aany" : "§b" + String.join(", ", e.biomes)));
        }
        if (rows.isEmpty()) {
            l.info(22, Items.PAPER, "§7The custom table is empty", "§7Add entries to §fblocks§7, §fitems§7 or",
                    "§fmobs§7 in §8config/" + DropTables.path().getFileName() + "§7, then reload.");
        }
    }

    /** Every custom entry: blocks, then items, then mobs. */
    private static List<Row> rows() {
        DropTableConfig cfg = DropTables.get();
        List<Row> rows = new ArrayList<>();
        // Null lists and null entries are skipped, so slot positions follow only the real entries.
        if (cfg.blocks != null) for (DropTableConfig.Entry e : cfg.blocks) if (e != null) rows.add(new Row("Block", e));
        if (cfg.items != null) for (DropTableConfig.Entry e : cfg.items) if (e != null) rows.add(new Row("Item", e));
        if (cfg.mobs != null) for (DropTableConfig.Entry e : cfg.mobs) if (e != null) rows.add(new Row("Mob", e));
        return rows;
    }

    /** The entry's own item, a mob's spawn egg if there is one, or a barrier for an id that names nothing. */
    private static Item icon(String kind, String id) {
        switch (kind) {
            case "Block" -> {
                Block b = DropTables.lookupBlock(id);
                // A block without an item form and an id that resolves to nothing both show as a
                // barrier.
                return b == null || b.asItem() == Items.AIR ? Items.BARRIER : b.asItem();
            }
            case "Item" -> {
                Item i = DropTables.lookupItem(id);
                return i == null || i == Items.AIR ? Items.BARRIER : i;
            }
            default -> {
                EntityType<?> t = DropTables.lookupMob(id);
                if (t == null) return Items.BARRIER;
                // The egg is found by appending _spawn_egg to the id, so minecraft:cow looks up
                // minecraft:cow_spawn_egg; without such an item a monster shows a zombie head and
                // any other mob an egg.
                Item egg = DropTables.lookupItem(id + "_spawn_egg");
                if (egg != null) return egg;
                return t.getCategory() == EntityType.Category.MONSTER ? Items.ZOMBIE_HEAD : Items.EGG;
            }
        }
    }

    private static ItemStack unresolvedIcon() {
        List<String> bad = DropTables.unresolvedIds();
        if (bad.isEmpty()) return MenuStacks.of(Items.PAPER, 1, "§aEvery id resolves", List.of("§7All ids in the file name something."));
        List<String> lore = new ArrayList<>();
        // At most ten ids are listed: with 13 unresolved ids, ten lines follow and then "… and 3
        // more".
        for (String id : bad.subList(0, Math.min(10, bad.size()))) lore.add("§7- §f" + id);
        if (bad.size() > 10) lore.add("§8… and " + (bad.size() - 10) + " more");
        return MenuStacks.of(Items.BARRIER, 1, "§c⚠ " + bad.size() + " unresolved id(s)", lore);
    }

    /** The admin panel's reload (operators only), then this menu again. */
    private static void reloadFromFile(CodxMenuClick c) {
        MinecraftServer server = c.player().level().getServer();
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        OneBlockAdminMenu.reloadFromFile(c, server, state, state.getConfig());
        // Reopening builds the pages from the reloaded file, so a changed entry count gets the
        // right number of pages.
        open(c.player());
    }
}

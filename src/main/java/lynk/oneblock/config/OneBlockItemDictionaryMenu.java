package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.util.RandomItemUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The item dictionary: every possible bonus item drop with its odds for the viewer. Anyone can
 * browse it; an operator's click disables an item for everyone, or enables it again.
 */
public final class OneBlockItemDictionaryMenu {

    private static final int PER_PAGE = 45;

    private OneBlockItemDictionaryMenu() {}

    public static void open(ServerPlayer player) {
        // The list (and so the pages) is fixed when the menu opens; the disabled flag is read on
        // every render so a click shows at once.
        List<RandomItemUtil.ItemDictEntry> entries = RandomItemUtil.dictionary((ServerLevel) player.level(), player.getUUID());
        CodxMenu menu = CodxMenu.paged("§b§lItem Dictionary");
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        for (int p = 0; p < pages; p++) {
            int from = p * PER_PAGE;
            List<RandomItemUtil.ItemDictEntry> slice = entries.subList(from, Math.min(entries.size(), from + PER_PAGE));
            menu.page("Items " + (from + 1) + "-" + (from + slice.size()), l -> {
                if (slice.isEmpty()) l.info(22, Items.BARRIER, "§7No items to show");
                for (int i = 0; i < slice.size(); i++) {
                    RandomItemUtil.ItemDictEntry e = slice.get(i);
                    l.put(i, CodxMenuButton.of(() -> icon(player, e), c -> toggle(c, e.item())));
                }
            });
        }
        menu.open(player);
    }

    private static ItemStack icon(ServerPlayer viewer, RandomItemUtil.ItemDictEntry e) {
        boolean disabled = DropTables.isItemDisabled(e.item());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + BuiltInRegistries.ITEM.getKey(e.item()));
        lore.add("§7Chance per drop: §f" + String.format(Locale.ROOT, "%.2f%%", e.chance() * 100));
        if (disabled) lore.add("§cDisabled by an operator");
        if (e.lockReason() != null) lore.add("§e" + e.lockReason());
        // The odds were computed when the menu opened.
        if (OneBlockAdminMenu.isOp(viewer)) {
            lore.add("");
            lore.add(disabled ? "§eClick to enable it again" : "§eClick to disable it for everyone");
        }
        return MenuStacks.of(e.item() == Items.AIR ? Items.BARRIER : e.item(), 1,
                (disabled ? "§c" : e.unlocked() ? "§a" : "§7") + words(BuiltInRegistries.ITEM.getKey(e.item()).getPath()), lore);
    }

    /** An operator's click flips the item for everyone; the change is saved to the drops file. */
    private static void toggle(CodxMenuClick click, Item item) {
        if (!OneBlockAdminMenu.isOp(click.player())) {
            click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can disable entries."));
            return;
        }
        DropTables.setItemDisabled(item, !DropTables.isItemDisabled(item));
        click.reopen();
    }

    /** An id path in words: {@code lava_bucket} reads "Lava Bucket". */
    private static String words(String path) {
        return Arrays.stream(path.split("_")).filter(w -> !w.isEmpty())
                .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
    }
}

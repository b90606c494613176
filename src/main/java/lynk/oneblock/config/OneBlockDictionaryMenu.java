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
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * The block dictionary: every block of the viewer's pool with its live spawn chance. Anyone can
 * browse it; an operator's click disables a block for everyone, or enables it again.
 */
public final class OneBlockDictionaryMenu {

    private static final int PER_PAGE = 45;

    private OneBlockDictionaryMenu() {}

    public static void open(ServerPlayer player) {
        // The list (and so the pages) is fixed when the menu opens; the disabled flag is read on
        // every render so a click shows at once.
        List<RandomBlockUtil.DictEntry> entries = RandomBlockUtil.dictionary(player.level(), player.getUUID());
        CodxMenu menu = CodxMenu.paged("§b§lBlock Dictionary");
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        for (int p = 0; p < pages; p++) {
            int from = p * PER_PAGE;
            List<RandomBlockUtil.DictEntry> slice = entries.subList(from, Math.min(entries.size(), from + PER_PAGE));
            menu.page("Blocks " + (from + 1) + "-" + (from + slice.size()), l -> {
                if (slice.isEmpty()) l.info(22, Items.BARRIER, "§7No blocks to show");
                for (int i = 0; i < slice.size(); i++) {
                    RandomBlockUtil.DictEntry e = slice.get(i);
                    l.put(i, CodxMenuButton.of(() -> icon(player, e), c -> toggle(c, e.block())));
                }
            });
        }
        menu.open(player);
    }

    private static ItemStack icon(ServerPlayer viewer, RandomBlockUtil.DictEntry e) {
        boolean disabled = DropTables.isDisabled(e.block());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + BuiltInRegistries.BLOCK.getKey(e.block()));
        lore.add("§7Chance: §f" + String.format(Locale.ROOT, "%.2f%%", e.chance() * 100));
        lore.add("§7Category: §f" + e.category());
        if (disabled) lore.add("§cDisabled by an operator");
        // A reason computed for a block that was disabled at opening time is that state itself.
        if (e.lockReason() != null && !e.disabled()) lore.add("§e" + e.lockReason());
        // The chances were computed when the menu opened.
        if (OneBlockAdminMenu.isOp(viewer)) {
            lore.add("");
            lore.add(disabled ? "§eClick to enable it again" : "§eClick to disable it for everyone");
        }
        Item item = e.block().asItem();
        // Blocks without an item form (fire, liquids) show as a barrier.
        return MenuStacks.of(item == Items.AIR ? Items.BARRIER : item, 1,
                (disabled ? "§c" : e.unlocked() ? "§a" : "§7") + words(BuiltInRegistries.BLOCK.getKey(e.block()).getPath()), lore);
    }

    /** An operator's click flips the block for everyone; the change is saved to the drops file. */
    private static void toggle(CodxMenuClick click, Block block) {
        if (!OneBlockAdminMenu.isOp(click.player())) {
            click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can disable entries."));
            return;
        }
        DropTables.setDisabled(block, !DropTables.isDisabled(block));
        click.reopen();
    }

    /** An id path in words: {@code oak_log} reads "Oak Log". */
    private static String words(String path) {
        return Arrays.stream(path.split("_")).filter(w -> !w.isEmpty())
                .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
    }
}

/*
 * Builds paged lists that anyone can browse and that give operators a toggle for each entry. The
 * generic open() takes the entries plus an icon function, a disabled test and a setter, so every
 * dictionary shares the same paging and click handling. The block version wires these to
 * RandomBlockUtil's per-player dictionary and to DropTables' disabled state. disabledLore is the
 * shared tail of each icon's lore.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The block dictionary: every block of the viewer's pool with its live spawn chance. Anyone can
 * browse it; an operator's click disables a block for everyone, or enables it again. The item and
 * mob dictionaries are built the same way, through {@link #open(ServerPlayer, String, String, List, Function, Predicate, BiConsumer)}.
 */
public final class OneBlockDictionaryMenu {

    private static final int PER_PAGE = 45;

    private OneBlockDictionaryMenu() {}

    public static void open(ServerPlayer player) {
        // The dictionary is built once here, for this viewer's level and UUID, so the pages list
        // what the pool held when the menu opened.
        open(player, "§b§lBlock Dictionary", "Blocks", RandomBlockUtil.dictionary(player.level(), player.getUUID()),
                e -> icon(player, e), e -> DropTables.isDisabled(e.block()), (e, off) -> DropTables.setDisabled(e.block(), off));
    }

    /**
     * A dictionary: pages of 45 entries, fixed when it opens; each entry's icon is drawn on every
     * render so a click shows at once, and an operator's click disables the entry for everyone or
     * enables it again (a non-operator's click changes nothing).
     */
    static <T> void open(ServerPlayer player, String title, String what, List<T> entries, Function<T, ItemStack> icon,
                         Predicate<T> disabled, BiConsumer<T, Boolean> setDisabled) {
        CodxMenu menu = CodxMenu.paged(title);
        // Ceiling division with at least one page: 100 entries give 1-45, 46-90 and 91-100; an
        // empty list still opens one page, titled "Blocks 1-0", showing the barrier.
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        for (int p = 0; p < pages; p++) {
            int from = p * PER_PAGE;
            // subList is a view of the given list; each page holds its own fixed range.
            List<T> slice = entries.subList(from, Math.min(entries.size(), from + PER_PAGE));
            menu.page(what + " " + (from + 1) + "-" + (from + slice.size()), l -> {
                if (slice.isEmpty()) l.info(22, Items.BARRIER, "§7No " + what.toLowerCase(Locale.ROOT) + " to show");
                for (int i = 0; i < slice.size(); i++) {
                    T e = slice.get(i);
                    // Entries fill slots 0-44 in list order, the first five rows of the page.
                    l.put(i, CodxMenuButton.of(() -> icon.apply(e), c -> {
                        if (!OneBlockAdminMenu.isOp(c.player())) {
                            c.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can disable entries."));
                            return;
                        }
                        // Toggles from the current state rather than the state at opening, then
                        // reopens so every icon is redrawn.
                        setDisabled.accept(e, !disabled.test(e));
                        c.reopen();
                    }));
                }
            });
        }
        menu.open(player);
    }

    /** The end of an entry's lore: its disabled state and, for operators, what a click does. */
    static void disabledLore(List<String> lore, ServerPlayer viewer, boolean disabled, String lockReason) {
        if (disabled) lore.add("§cDisabled by an operator");
        // A lock reason is shown whether or not the entry is disabled; a null reason adds nothing.
        if (lockReason != null) lore.add("§e" + lockReason);
        if (OneBlockAdminMenu.isOp(viewer)) {
            lore.add("");
            lore.add(disabled ? "§eClick to enable it again" : "§eClick to disable it for everyone");
        }
    }

    private static ItemStack icon(ServerPlayer viewer, RandomBlockUtil.DictEntry e) {
        boolean disabled = DropTables.isDisabled(e.block());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + BuiltInRegistries.BLOCK.getKey(e.block()));
        // chance is a fraction, so 0.0125 shows as 1.25%; Locale.ROOT keeps the dot as the decimal
        // point.
        lore.add("§7Chance: §f" + String.format(Locale.ROOT, "%.2f%%", e.chance() * 100));
        lore.add("§7Category: §f" + e.category());
        // A reason computed for a block that was disabled at opening time is that state itself.
        disabledLore(lore, viewer, disabled, e.disabled() ? null : e.lockReason());
        Item item = e.block().asItem();
        // Blocks without an item form (fire, liquids) show as a barrier.
        return MenuStacks.of(item == Items.AIR ? Items.BARRIER : item, 1,
                (disabled ? "§c" : e.unlocked() ? "§a" : "§7") + MenuStacks.words(BuiltInRegistries.BLOCK.getKey(e.block()).getPath()), lore);
    }
}

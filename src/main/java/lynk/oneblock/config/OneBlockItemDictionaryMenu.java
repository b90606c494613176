/*
 * Shows every bonus item drop that RandomItemUtil.dictionary works out for the viewer, through the
 * shared OneBlockDictionaryMenu. The menu gets an icon builder and a getter and setter pair for
 * the item-disabled flag in DropTables. Because that flag is keyed only by item, a toggle affects
 * every player.
 */
package lynk.oneblock.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.util.RandomItemUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The item dictionary: every possible bonus item drop with its odds for the viewer. Anyone can
 * browse it; an operator's click disables an item for everyone, or enables it again.
 */
public final class OneBlockItemDictionaryMenu {

    private OneBlockItemDictionaryMenu() {}

    public static void open(ServerPlayer player) {
        OneBlockDictionaryMenu.open(player, "§b§lItem Dictionary", "Items",
                RandomItemUtil.dictionary((ServerLevel) player.level(), player.getUUID()), e -> icon(player, e),
                e -> DropTables.isItemDisabled(e.item()), (e, off) -> DropTables.setItemDisabled(e.item(), off));
    }

    private static ItemStack icon(ServerPlayer viewer, RandomItemUtil.ItemDictEntry e) {
        // Looked up fresh each time an icon is built, so the icon follows a toggle made after the
        // menu opened.
        boolean disabled = DropTables.isItemDisabled(e.item());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + BuiltInRegistries.ITEM.getKey(e.item()));
        // chance is a fraction: 0.0125 becomes "1.25%". Locale.ROOT keeps the decimal point a dot
        // whatever the server's locale.
        lore.add("§7Chance per drop: §f" + String.format(Locale.ROOT, "%.2f%%", e.chance() * 100));
        // The odds were computed when the menu opened.
        OneBlockDictionaryMenu.disabledLore(lore, viewer, disabled, e.lockReason());
        // Air has no visible icon, so a barrier stands in for it. The name is red when disabled,
        // green when unlocked and grey when still locked.
        return MenuStacks.of(e.item() == Items.AIR ? Items.BARRIER : e.item(), 1,
                (disabled ? "§c" : e.unlocked() ? "§a" : "§7") + MenuStacks.words(BuiltInRegistries.ITEM.getKey(e.item()).getPath()), lore);
    }
}

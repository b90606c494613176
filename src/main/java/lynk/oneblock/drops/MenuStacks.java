/*
 * Helpers for building menu icons: words turns a registry id into a title-cased label, and of sets
 * a stack's custom name and lore from plain strings.
 */
package lynk.oneblock.drops;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item stacks for menus: an icon with a display name and lore lines.
 */
public final class MenuStacks {

    private MenuStacks() {}

    /** An id in words: {@code minecraft:oak_log} reads "Oak Log". */
    public static String words(String id) {
        // With no colon, indexOf gives -1 and the whole id is used; null becomes an empty string
        // and an empty label. For minecraft:oak_log, the path oak_log splits into oak and log, and
        // each is capitalised.
        String path = id == null ? "" : id.substring(id.indexOf(':') + 1);
        // Empty pieces from doubled or trailing underscores are dropped, so no stray spaces
        // appear.
        return Arrays.stream(path.split("_")).filter(w -> !w.isEmpty())
                .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
    }

    public static ItemStack of(Item item, int count, String name, List<String> lore) {
        ItemStack stack = new ItemStack(item, count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        // Each lore string becomes its own literal line, in list order.
        stack.set(DataComponents.LORE, lore.stream().<Component>map(Component::literal).toList());
        return stack;
    }
}

package lynk.oneblock.drops;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item stacks for menus: an icon with a display name and lore lines.
 */
public final class MenuStacks {

    private MenuStacks() {}

    public static ItemStack of(Item item, int count, String name, List<String> lore) {
        ItemStack stack = new ItemStack(item, count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        stack.set(DataComponents.LORE, lore.stream().<Component>map(Component::literal).toList());
        return stack;
    }
}

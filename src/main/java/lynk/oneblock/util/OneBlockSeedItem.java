/*
 * Creates, recognises and hands out the seed stack. create builds a grass block stack with a name
 * and lore through MenuStacks.of and stores true under the marker key in its custom data. is
 * checks for that flag, has scans every inventory slot with it, and give adds a fresh stack.
 */
package lynk.oneblock.util;

import java.util.List;

import lynk.oneblock.drops.MenuStacks;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The "One Block" item of per-dimension OneBlocks: right-clicking a block face with it plants
 * the player's OneBlock there. It is told apart from other stacks by a custom-data marker.
 */
public final class OneBlockSeedItem {

    private static final String MARKER = "oneblock_seed";

    private OneBlockSeedItem() {}

    private static ItemStack create() {
        ItemStack stack = MenuStacks.of(Items.GRASS_BLOCK, 1, "§bOne Block",
                List.of("§7Right-click a block face to place", "§7your OneBlock in this dimension."));
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MARKER, true);
        stack.set(DataComponents.CUSTOM_DATA, tag);
        return stack;
    }

    public static boolean is(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA);
        // getBoolean returns an Optional here, so a custom-data tag without the marker counts as
        // false.
        return tag != null && tag.getBoolean(MARKER).orElse(false);
    }

    public static boolean has(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (is(player.getInventory().getItem(i))) return true;
        }
        return false;
    }

    /** Into the inventory, or dropped at the player when it is full. */
    public static void give(ServerPlayer player) {
        ItemStack seed = create();
        // add returns false when the stack didn't fit, and only then is the stack dropped at the
        // player's position.
        if (!player.getInventory().add(seed)) {
            player.spawnAtLocation(player.level(), seed);
        }
    }
}

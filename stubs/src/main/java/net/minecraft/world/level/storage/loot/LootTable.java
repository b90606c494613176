// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A loot table: one equally likely item per roll. */
public record LootTable(List<Item> entries) {
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        // Luck is ignored, unlike the game's tables, which roll weighted pools.
        if (!entries.isEmpty()) out.add(new ItemStack(entries.get(params.random().nextInt(entries.size()))));
        return out;
    }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity.projectile;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

/** A fishing bobber: reeling it in rolls the fishing table for its owner. */
public class FishingHook extends Entity {
    private final Player owner;
    private boolean openWater = true;

    public FishingHook(Player owner, Level level) {
        super(null, level);
        this.owner = owner;
    }

    public boolean isOpenWaterFishing() { return openWater; }

    /**
     * Always rolls and adds the catch straight to the inventory; the game rolls only on a bite and
     * flings item entities.
     */
    public int retrieve(ItemStack rod) {
        LootTable fishing = level().getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING);
        ObjectArrayList<ItemStack> caught = fishing.getRandomItems(new LootParams(level().getRandom(), 0f));
        caught.forEach(owner.getInventory()::add);
        discard();
        return caught.isEmpty() ? 0 : 1;
    }
}

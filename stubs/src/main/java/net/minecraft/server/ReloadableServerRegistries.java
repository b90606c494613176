// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

/** The loot tables the server knows. */
public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static final class Holder {
        /**
         * The tables are fixed in code, and fishing gives only cod; the game loads them from data
         * packs, and its fishing table mixes fish, junk and treasure.
         */
        private final Map<ResourceKey<LootTable>, LootTable> tables = Map.of(
                BuiltInLootTables.FISHING, new LootTable(List.of(Items.COD)),
                BuiltInLootTables.FISHING_TREASURE, new LootTable(List.of(Items.NAME_TAG, Items.SADDLE, Items.NAUTILUS_SHELL, Items.BOW)));

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return tables.getOrDefault(key, new LootTable(List.of()));
        }
    }
}

/*
 * Builds a fresh catalog from the block, item and entity registries and the saved player stats,
 * and stores it in the loaded drop table config. It then saves through syncSettings, which also
 * snapshots the live settings. The returned counts and file path let the caller report what was
 * written.
 */
package lynk.oneblock.drops;

import java.nio.file.Path;

import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;

/**
 * Fills the drop table file with everything the server knows (every block, item and mob in its
 * registries, mods included, the players and all settings) so it can be edited outside the game.
 * The custom table and the other sections are kept.
 */
public final class OneBlockExporter {

    public record Result(int blocks, int items, int mobs, int players, Path path) {}

    private OneBlockExporter() {}

    public static Result export(MinecraftServer server) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        DropTableConfig.Catalog catalog = new DropTableConfig.Catalog();
        BuiltInRegistries.BLOCK.keySet().forEach(id -> catalog.blocks.add(id.toString()));
        BuiltInRegistries.ITEM.keySet().forEach(id -> catalog.items.add(id.toString()));
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Entity types of the MISC category are left out of the mob list.
            if (type.getCategory() != EntityType.Category.MISC) {
                catalog.mobs.add(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
            }
        }
        state.getAllPlayerStats().forEach((uuid, stats) -> {
            DropTableConfig.Player p = new DropTableConfig.Player();
            p.uuid = uuid.toString();
            p.name = state.getPlayerName(uuid);
            p.breaks = stats.totalOneBlockBreaks;
            catalog.players.add(p);
        });
        // The catalog must be set before syncSettings, because that call does the save that writes
        // it; any previous catalog is replaced, not merged.
        DropTables.get().catalog = catalog;
        DropTables.syncSettings(state.getConfig());
        return new Result(catalog.blocks.size(), catalog.items.size(), catalog.mobs.size(), catalog.players.size(),
                DropTables.path());
    }
}

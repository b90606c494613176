/*
 * Builds a six-row chest menu that works as a static leaderboard. The constructor reads every
 * player's break count from the server state, ranks the players and puts a named head in each
 * slot, from the top down, until the 54 slots are full. Overriding clicked with an empty body
 * keeps the items from being moved or taken.
 */
package lynk.oneblock.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;

/**
 * The read-only leaderboard of {@code /oneblock leaderboard}: the players by
 * break count, read from the server it was opened for.
 */
public class PlayerStatsScreenHandler extends ChestMenu {

    public PlayerStatsScreenHandler(int syncId, Inventory playerInventory, MinecraftServer server) {
        // A 54-slot container and six rows, matching GENERIC_9x6.
        super(MenuType.GENERIC_9x6, syncId, playerInventory, new SimpleContainer(54), 6);
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        // Highest break count first; equal counts are ordered by name so the list is stable.
        List<Map.Entry<UUID, Long>> ranked = new ArrayList<>(state.getAllPlayerBreaks().entrySet());
        // Sorted by breaks from high to low, then by name ignoring case: with 900 for "bo", 900
        // for "Al" and 50 for "Cy", the order is Al, bo, Cy.
        ranked.sort(Comparator.<Map.Entry<UUID, Long>>comparingLong(Map.Entry::getValue).reversed()
                .thenComparing(e -> state.getPlayerName(e.getKey()), String.CASE_INSENSITIVE_ORDER));
        // One head per player, as many as the 54 slots hold.
        for (int i = 0; i < Math.min(54, ranked.size()); i++) {
            Map.Entry<UUID, Long> entry = ranked.get(i);
            // Slot i shows rank i + 1. Players ranked below 54 aren't shown.
            getContainer().setItem(i, MenuStacks.of(Items.PLAYER_HEAD, 1,
                    "§e#" + (i + 1) + " §f" + state.getPlayerName(entry.getKey()),
                    List.of("§7Breaks: §b" + String.format("%,d", entry.getValue()))));
        }
    }

    /** Read-only: no click moves an item. */
    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {}
}

/*
 * Lists every player that has a stats record, sorted by name, on pages of 45 heads. Clicking a
 * head opens that player's own page. Both menus read StateSaverAndLoader for the server. The
 * teleport and remove actions check operator rights at click time through denied. Remove goes
 * through a confirmation and calls GameplayHooks.deletePlayerOneBlock, then returns to the list,
 * which is rebuilt from the current state.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.server.GameplayHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The admin panel's "Manage Players" page: every registered player with their
 * stats and OneBlock positions, and per player a page to teleport to or remove
 * their OneBlock. Only operators can teleport or remove.
 */
public final class OneBlockPlayerMenu {

    /** Player icons per page: the content slots 0-44 of a paged menu. */
    private static final int PER_PAGE = 45;

    private OneBlockPlayerMenu() {}

    public static void open(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        // The player list is read once per open; removing a player reopens the menu, so it stays current.
        List<UUID> players = new ArrayList<>(state.getAllPlayerStats().keySet());
        // Sorted by stored name ignoring case, so "alex" and "Alex" fall next to each other.
        players.sort(Comparator.comparing(state::getPlayerName, String.CASE_INSENSITIVE_ORDER));

        CodxMenu menu = CodxMenu.paged("§9§lOneBlock Players").canUse(OneBlockAdminMenu::isOp);
        // With no players the loop below doesn't run, so this single notice page is the only page.
        if (players.isEmpty()) {
            menu.page("Players", l -> l.info(22, Items.BARRIER, "§7No registered players yet"));
        }
        // 100 players give the pages "Players 1-45", "Players 46-90" and "Players 91-100".
        for (int from = 0; from < players.size(); from += PER_PAGE) {
            // chunk is a view of players; that list isn't changed after sorting, so each page's
            // view stays valid.
            List<UUID> chunk = players.subList(from, Math.min(players.size(), from + PER_PAGE));
            menu.page("Players " + (from + 1) + "-" + (from + chunk.size()), l -> {
                for (int i = 0; i < chunk.size(); i++) {
                    UUID uuid = chunk.get(i);
                    // The icon is passed as a supplier, so the break count and online status are
                    // read when it is drawn, not here; i is also the slot, 0 to 44.
                    l.put(i, CodxMenuButton.of(() -> playerIcon(server, state, uuid, true),
                            c -> openPlayer(c.player(), uuid)));
                }
            });
        }
        menu.open(player);
    }

    /** One player's page: their stats, teleport, remove and back to the list. */
    private static void openPlayer(ServerPlayer player, UUID uuid) {
        MinecraftServer server = player.level().getServer();
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        // The name is read once and used in the title and in every message from this page.
        String name = state.getPlayerName(uuid);
        CodxMenu.simple("§9§l" + name).rows(3).layout(l -> {
            // A null click handler makes the header icon display-only.
            l.put(4, CodxMenuButton.of(() -> playerIcon(server, state, uuid, false), null));
            l.action(11, Items.ENDER_PEARL, "§b§lTeleport to OneBlock", c -> teleport(c, server, state, uuid),
                    "§7Puts you on top of their", "§7Overworld OneBlock.", "§8Operators only.");
            l.action(15, Items.BARRIER, "§c§lRemove OneBlock", c -> remove(c, server, name, uuid),
                    "§7Clears their OneBlock in every", "§7dimension so it stops respawning", "§7(for players who have left or", "§7are banned).", "§8Operators only.");
            l.action(22, Items.ARROW, "§e« Back to Players", c -> open(c.player()));
        }).open(player);
    }

    private static void teleport(CodxMenuClick click, MinecraftServer server, StateSaverAndLoader state, UUID uuid) {
        ServerPlayer op = click.player();
        // Each action checks operator rights itself, apart from the menu's canUse gate.
        if (denied(op)) return;
        // Only the Overworld position is used for teleporting, as the messages say.
        BlockPos pos = state.getOneBlockPos(uuid);
        if (pos == null) {
            op.sendSystemMessage(Component.literal("§e[OneBlock] §f" + state.getPlayerName(uuid) + "§7 has no OneBlock in the Overworld."));
            return;
        }
        // The +0.5 offsets centre the player on the block and +1 puts their feet on top. The empty
        // flag set makes all coordinates absolute, and the player's current facing is kept.
        op.teleportTo(server.overworld(), pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, Set.of(),
                op.getYRot(), op.getXRot(), false);
        op.sendSystemMessage(Component.literal("§a[OneBlock] §7Teleported to §f" + state.getPlayerName(uuid) + "§7's OneBlock."));
    }

    private static void remove(CodxMenuClick click, MinecraftServer server, String name, UUID uuid) {
        if (denied(click.player())) return;
        // Nothing is deleted until the confirmation is accepted; this page's list is passed as the
        // way back.
        OneBlockAdminMenu.openConfirm(click.player(), "§c§lRemove " + name + "'s OneBlock?",
                List.of("§7Clears §f" + name + "§7's OneBlock in every", "§7dimension and deletes their record,",
                        "§7so it stops respawning.", "", "§c§lThis can't be undone."),
                p -> {
                    // Checked again when the confirmation is accepted, because whoever answers it
                    // may differ from the clicker or may have lost operator rights since.
                    if (denied(p)) return;
                    // Returns the Overworld position it cleared, or null when there was none; the
                    // message reports either case.
                    BlockPos pos = GameplayHooks.deletePlayerOneBlock(server, uuid);
                    p.sendSystemMessage(Component.literal(pos != null
                            ? "§a[OneBlock] §7Removed §f" + name + "§7's OneBlock at §f" + format(pos) + "§7."
                            : "§e[OneBlock] §7Removed §f" + name + "§7 — there was no Overworld OneBlock to clear."));
                },
                OneBlockPlayerMenu::open);
    }

    /** True (and tells the player) when they may not change anything. */
    private static boolean denied(ServerPlayer player) {
        // Operators pass silently; everyone else gets a message and the action stops.
        if (OneBlockAdminMenu.isOp(player)) return false;
        player.sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can do that."));
        return true;
    }

    /** A player's head with their break count, online status and OneBlock per dimension. */
    private static ItemStack playerIcon(MinecraftServer server, StateSaverAndLoader state, UUID uuid, boolean clickHint) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Breaks: §b" + String.format("%,d", state.getPlayerBlockBreaks(uuid)));
        // Online means present in the server's current player list when the icon is drawn.
        lore.add("§7Status: " + (server.getPlayerList().getPlayer(uuid) != null ? "§aonline" : "§8offline"));
        // Sorted by dimension key, so the Overworld comes before the Nether and the End.
        Map<String, BlockPos> positions = new TreeMap<>(state.getAllOneBlockPositions(uuid));
        // A player with no recorded positions gets one "none" line instead of an empty list.
        if (positions.isEmpty()) lore.add("§7OneBlock: §8none");
        // Only the "minecraft:" prefix is stripped: "minecraft:the_nether" shows as "the_nether",
        // while other namespaces stay in full.
        positions.forEach((dim, pos) -> lore.add("§7" + dim.replace("minecraft:", "") + ": §f" + format(pos)));
        // The hint shows only on list icons, not on the player's own page header.
        if (clickHint) {
            lore.add("");
            lore.add("§eClick for details »");
        }
        return MenuStacks.of(Items.PLAYER_HEAD, 1, "§f" + state.getPlayerName(uuid), lore);
    }

    private static String format(BlockPos pos) {
        // Gives "x, y, z", for example "12, 64, -30".
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}

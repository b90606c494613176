// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.scores.PlayerTeam;

/** The few game commands the console needs: {@code difficulty}, {@code gamerule}, {@code list}, {@code datapack list}. */
final class VanillaCommands {
    private VanillaCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("difficulty")
                .requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("difficulty", StringArgumentType.word()).executes(c -> {
                    // Any word is accepted and an unknown one is reported here; the game's command
                    // offers only one literal per difficulty.
                    Difficulty diff = Difficulty.byName(StringArgumentType.getString(c, "difficulty"));
                    if (diff == null) {
                        c.getSource().sendFailure(Component.literal("Unknown difficulty"));
                        return 0;
                    }
                    c.getSource().getServer().setDifficulty(diff);
                    c.getSource().sendSuccess(() -> Component.literal("The difficulty has been set to " + diff.getKey()), true);
                    return 1;
                })));
        d.register(Commands.literal("gamerule")
                .requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("rule", StringArgumentType.word()).executes(c -> {
                    GameRules.Key key = GameRules.KEYS.get(StringArgumentType.getString(c, "rule"));
                    // An unknown rule returns 0 with no failure message, and every rule is read as
                    // a boolean; the game registers one typed argument per rule.
                    if (key == null) return 0;
                    boolean v = c.getSource().getServer().getGameRules().get(key);
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + key.name() + " is currently set to: " + v), false);
                    return 1;
                }).then(Commands.argument("value", StringArgumentType.word()).executes(c -> {
                    GameRules.Key key = GameRules.KEYS.get(StringArgumentType.getString(c, "rule"));
                    if (key == null) return 0;
                    // Any text but "true", in any case, sets false; the game rejects a value that
                    // is not a boolean.
                    boolean v = Boolean.parseBoolean(StringArgumentType.getString(c, "value"));
                    c.getSource().getServer().getGameRules().set(key, v, c.getSource().getServer());
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + key.name() + " is now set to: " + v), true);
                    return 1;
                }))));
        // The tab list: each player's name between their team's prefix and suffix.
        d.register(Commands.literal("list").executes(c -> {
            MinecraftServer server = c.getSource().getServer();
            // Names are joined by spaces and no player maximum is given, unlike the game's
            // comma-separated list with its maximum.
            StringBuilder sb = new StringBuilder("There are " + server.getPlayerList().getPlayers().size() + " players online:");
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                PlayerTeam t = server.getScoreboard().getPlayersTeam(p.getScoreboardName());
                sb.append(" ").append(t == null ? p.getScoreboardName()
                        : t.getPlayerPrefix().getString() + p.getScoreboardName() + t.getPlayerSuffix().getString());
            }
            c.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
            return 1;
        }));
        // No permission is required here; in the game, datapack needs gamemaster level.
        d.register(Commands.literal("datapack").then(Commands.literal("list").executes(c -> {
            var repo = c.getSource().getServer().getPackRepository();
            repo.available().values().forEach(p -> c.getSource().sendSuccess(() -> Component.literal(
                    (repo.getSelectedIds().contains(p.id()) ? "[enabled] " : "[available] ") + p.id() + " - "
                            + p.title().getString()), false));
            return 1;
        })));
    }
}

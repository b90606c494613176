/*
 * Registers /votebiome with a single-word argument. For a player sender, it checks the biome
 * against the configured entries before handing the ballot to BiomeVote. Every refusal is sent
 * back as a failure and returns 0; a counted vote returns 1.
 */
package lynk.oneblock.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.biome.BiomeVote;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /votebiome <biome>}: a player's vote for the island biome of VOTE mode.
 */
public final class BiomeVoteCommand {

    private BiomeVoteCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext registryAccess,
                                Commands.CommandSelection environment) {
        // word() takes one unquoted token, so the biome must be typed as a single word such as an
        // underscore id.
        dispatcher.register(Commands.literal("votebiome")
                .then(Commands.argument("biome", StringArgumentType.word())
                        .executes(ctx -> vote(ctx.getSource(), StringArgumentType.getString(ctx, "biome")))));
    }

    private static int vote(CommandSourceStack src, String biome) {
        // Only a player has a UUID to vote with, so the console and command blocks are refused.
        if (!(src.getEntity() instanceof ServerPlayer player)) {
            src.sendFailure(Component.literal("§cThis command can only be used by players"));
            return 0;
        }
        // The match ignores case; the failure message lists the configured ids to choose from.
        if (BiomeEngine.entry(biome) == null) {
            src.sendFailure(Component.literal("§c[OneBlock] Unknown biome '" + biome + "'. Choose from: "
                    + String.join(", ", BiomeEngine.ids())));
            return 0;
        }
        // The entry's own id is cast rather than the typed text, so votes for "DESERT" and
        // "desert" count toward one biome.
        String refusal = BiomeVote.cast(src.getServer(), player, BiomeEngine.entry(biome).id);
        if (refusal != null) {
            src.sendFailure(Component.literal(refusal));
            return 0;
        }
        src.sendSuccess(() -> Component.literal("§a[OneBlock] §7You voted for §e" + BiomeEngine.displayName(biome) + "§7."), false);
        return 1;
    }
}

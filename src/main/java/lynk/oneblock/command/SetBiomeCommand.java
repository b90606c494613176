/*
 * Registers /setbiome. It matches the typed name, ignoring case, against RandomBlockUtil's list of
 * available biomes, and on a match hands that list's spelling to RandomBlockUtil as the forced
 * biome. An unknown name fails with the list of choices and returns 0.
 */
package lynk.oneblock.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.util.RandomBlockUtil;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * {@code /setbiome <biome>}: the manual biome change, forcing one of the available biomes.
 */
public final class SetBiomeCommand {

    private SetBiomeCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext registryAccess,
                                Commands.CommandSelection environment) {
        dispatcher.register(Commands.literal("setbiome")
                .then(Commands.argument("biome", StringArgumentType.word())
                        .executes(ctx -> set(ctx.getSource(), StringArgumentType.getString(ctx, "biome")))));
    }

    private static int set(CommandSourceStack src, String biome) {
        // Keeps the list's own spelling, so "Desert" and "desert" force the same id.
        String id = RandomBlockUtil.getAvailableBiomes().stream().filter(b -> b.equalsIgnoreCase(biome)).findFirst().orElse(null);
        if (id == null) {
            src.sendFailure(Component.literal("§c[OneBlock] Unknown biome '" + biome + "'. Choose from: "
                    + String.join(", ", RandomBlockUtil.getAvailableBiomes())));
            return 0;
        }
        RandomBlockUtil.setForcedBiome(id);
        // displayName falls back to the id in words when no biome entry carries that id.
        src.sendSuccess(() -> Component.literal("§a[OneBlock] §7Biome set to §e" + BiomeEngine.displayName(id) + "§7."), false);
        return 1;
    }
}

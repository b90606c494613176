/*
 * Builds the /oneblock command tree and runs the handlers behind it. onRegister first registers
 * two separate commands, then one Brigadier literal whose subcommands each call a private static
 * handler; Brigadier parses the word and integer arguments before the handler runs. Handlers
 * change three kinds of state: the per-server saved state and its config, which is marked dirty
 * after changes; the drop-table, biome, wave and dungeon configs under DropTables, which are saved
 * to disk after changes; and managers such as BiomeEngine, DungeonManager and
 * DimensionResetManager. Handlers return 1 on success and 0 on refusal, and they report through
 * sendMsg or sendErr.
 */
package lynk.oneblock.config;

import codx.codxlib.api.CodxLib;
import codx.codxlib.api.UpdateChecker;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lynk.oneblock.OneBlockMod;
import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.command.BiomeVoteCommand;
import lynk.oneblock.command.SetBiomeCommand;
import lynk.oneblock.datapack.DungeonPackControl;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.drops.BiomeConfig;
import lynk.oneblock.drops.DropTableConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.DungeonConfig;
import lynk.oneblock.drops.OneBlockExporter;
import lynk.oneblock.drops.WaveConfig;
import lynk.oneblock.dungeon.DungeonManager;
import lynk.oneblock.events.OneBlockLock;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.server.DimensionResetManager;
import lynk.oneblock.util.GuidebookUtil;
import lynk.oneblock.util.VerboseLogger;
import lynk.oneblock.util.WorldTypeValidator;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Main OneBlock admin command tree.
 */
public final class AdminCommand {
    /**
     * The class has no instances; it only offers static registration and handlers.
     */
    private AdminCommand() {}

    /** Registration happens via {@link #onRegister}. */
    @Deprecated
    public static void register() {}

    /**
     * Passes the dispatcher, build context and environment unchanged to the two separately defined
     * commands, then adds /oneblock itself to the same dispatcher.
     */
    public static void onRegister(CommandDispatcher<CommandSourceStack> dispatcher,
                                  CommandBuildContext registryAccess,
                                  Commands.CommandSelection environment) {
        // Separate commands
        BiomeVoteCommand.register(dispatcher, registryAccess, environment);
        SetBiomeCommand.register(dispatcher, registryAccess, environment);

        // A literal with requires(COMMANDS_GAMEMASTER) is hidden and refused for any source
        // without that permission, and so are all of its children, for example table reload.
        // version, help, guide, admin, leaderboard, dictionary and leave have no requirement here,
        // so only their handlers' own checks apply. The parser enforces integer bounds, such as 0
        // to 7200 for wave lock seconds, 0 to 86400 for the dungeon timer and at least 1 for
        // dungeon chance, so out-of-range input never reaches a handler. biome clear passes an
        // empty string, which biomeForce takes as "remove the override".
        dispatcher.register(
            Commands.literal("oneblock")
                .then(Commands.literal("version")
                    .executes(ctx -> showVersion(ctx.getSource()))
                )
                .then(Commands.literal("help")
                    .executes(ctx -> exportHelp(ctx.getSource()))
                )
                .then(Commands.literal("guide")
                    .executes(ctx -> giveGuide(ctx.getSource()))
                )
                .then(Commands.literal("admin")
                    .executes(ctx -> openAdminPanel(ctx.getSource()))
                )
                .then(Commands.literal("leaderboard")
                    .executes(ctx -> openStatsPanel(ctx.getSource()))
                )

                // Browse every block / item / mob OneBlock knows about.
                .then(Commands.literal("dictionary")
                    .executes(ctx -> openDictionary(ctx.getSource(), "blocks"))
                    .then(Commands.literal("blocks")
                        .executes(ctx -> openDictionary(ctx.getSource(), "blocks")))
                    .then(Commands.literal("items")
                        .executes(ctx -> openDictionary(ctx.getSource(), "items")))
                    .then(Commands.literal("mobs")
                        .executes(ctx -> openDictionary(ctx.getSource(), "mobs")))
                    .then(Commands.literal("friendly")
                        .executes(ctx -> openDictionary(ctx.getSource(), "friendly")))
                )

                // Server-side drop table viewer + live reload.
                .then(Commands.literal("table")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> openDropTableEditor(ctx.getSource()))
                    .then(Commands.literal("reload")
                        .executes(ctx -> reloadDropTable(ctx.getSource())))
                )

                // Export of the OneBlock catalogue and settings to a JSON file.
                .then(Commands.literal("export")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> exportOneBlockJson(ctx.getSource()))
                )

                .then(Commands.literal("config")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .then(Commands.literal("list")
                        .executes(ctx -> listSettings(ctx.getSource())))
                    .then(Commands.literal("reset")
                        .executes(ctx -> resetConfig(ctx.getSource())))
                    .then(Commands.literal("get")
                        .then(Commands.argument("setting", StringArgumentType.word())
                            .executes(ctx -> getSetting(ctx.getSource(),
                                StringArgumentType.getString(ctx, "setting")))))
                    .then(Commands.literal("set")
                        .then(Commands.argument("setting", StringArgumentType.word())
                            .then(Commands.argument("value", IntegerArgumentType.integer())
                                .executes(ctx -> setSetting(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "setting"),
                                    IntegerArgumentType.getInteger(ctx, "value"))))))
                    .then(Commands.literal("toggle")
                        .then(Commands.argument("feature", StringArgumentType.word())
                            .executes(ctx -> toggleFeature(ctx.getSource(),
                                StringArgumentType.getString(ctx, "feature")))))
                )

                // Biome editor: status, the GUI, and the quick text controls.
                .then(Commands.literal("biome")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> biomeInfo(ctx.getSource()))
                    .then(Commands.literal("menu")
                        .executes(ctx -> openMenu(ctx.getSource(), "biome")))
                    .then(Commands.literal("list")
                        .executes(ctx -> biomeList(ctx.getSource())))
                    .then(Commands.literal("mode")
                        .then(Commands.argument("mode", StringArgumentType.word())
                            .executes(ctx -> biomeMode(ctx.getSource(),
                                StringArgumentType.getString(ctx, "mode")))))
                    .then(Commands.literal("set")
                        .then(Commands.argument("biome", StringArgumentType.word())
                            .executes(ctx -> biomeForce(ctx.getSource(),
                                StringArgumentType.getString(ctx, "biome")))))
                    .then(Commands.literal("clear")
                        .executes(ctx -> biomeForce(ctx.getSource(), "")))
                )

                // Wave editor: definitions open in the GUI, the lock in text.
                .then(Commands.literal("waves")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> waveInfo(ctx.getSource()))
                    .then(Commands.literal("menu")
                        .executes(ctx -> openMenu(ctx.getSource(), "waves")))
                    .then(Commands.literal("enabled")
                        .then(Commands.argument("on", StringArgumentType.word())
                            .executes(ctx -> wavesEnabled(ctx.getSource(),
                                StringArgumentType.getString(ctx, "on")))))
                    .then(Commands.literal("lock")
                        .executes(ctx -> waveInfo(ctx.getSource()))
                        .then(Commands.literal("on")
                            .executes(ctx -> waveLock(ctx.getSource(), true)))
                        .then(Commands.literal("off")
                            .executes(ctx -> waveLock(ctx.getSource(), false)))
                        .then(Commands.literal("seconds")
                            .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 7200))
                                .executes(ctx -> waveLockSeconds(ctx.getSource(),
                                    IntegerArgumentType.getInteger(ctx, "seconds")))))))

                // Structure dungeons: entry editor in the GUI, switches in text.
                .then(Commands.literal("dungeon")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .executes(ctx -> dungeonInfo(ctx.getSource()))
                    .then(Commands.literal("menu")
                        .executes(ctx -> openMenu(ctx.getSource(), "dungeon")))
                    .then(Commands.literal("list")
                        .executes(ctx -> dungeonList(ctx.getSource())))
                    .then(Commands.literal("on")
                        .executes(ctx -> dungeonEnabled(ctx.getSource(), true)))
                    .then(Commands.literal("off")
                        .executes(ctx -> dungeonEnabled(ctx.getSource(), false)))
                    .then(Commands.literal("chance")
                        .then(Commands.argument("chance", IntegerArgumentType.integer(1))
                            .executes(ctx -> dungeonChance(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "chance")))))
                    .then(Commands.literal("timer")
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 86400))
                            .executes(ctx -> dungeonTimer(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "seconds")))))
                    .then(Commands.literal("pack")
                        .then(Commands.literal("enable")
                            .executes(ctx -> dungeonPack(ctx.getSource(), true)))
                        .then(Commands.literal("disable")
                            .executes(ctx -> dungeonPack(ctx.getSource(), false))))
                )

                // Escape hatch for a stuck player.
                .then(Commands.literal("leave")
                    .executes(ctx -> leaveDungeon(ctx.getSource()))
                )

                // Per-dimension One Block resets. Two-step confirm
                .then(Commands.literal("void")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                        .executes(ctx -> dimensionReset(ctx.getSource(),
                            StringArgumentType.getString(ctx, "dimension"), true, false))
                        .then(Commands.literal("confirm")
                            .executes(ctx -> dimensionReset(ctx.getSource(),
                                StringArgumentType.getString(ctx, "dimension"), true, true)))))
                // Two-step confirm, applied on the next restart.
                .then(Commands.literal("restore")
                    .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                    .then(Commands.argument("dimension", StringArgumentType.word())
                        .executes(ctx -> dimensionReset(ctx.getSource(),
                            StringArgumentType.getString(ctx, "dimension"), false, false))
                        .then(Commands.literal("confirm")
                            .executes(ctx -> dimensionReset(ctx.getSource(),
                                StringArgumentType.getString(ctx, "dimension"), false, true)))))
        );
    }

    /** Shared handler for {@code /oneblock void|restore <dimension> [confirm]}. */
    private static int dimensionReset(CommandSourceStack src, String dimension, boolean voidIt, boolean confirmed) {
        // There are four paths. void without confirm prints a warning and the confirm command,
        // then returns 1 with nothing changed. void with confirm hands the request to
        // DimensionResetManager. restore without confirm first requires an existing backup.
        // restore with confirm hands the request over. The messages say the change is applied at
        // the next restart.
        MinecraftServer server = src.getServer();
        if (server == null) {
            sendErr(src, Component.literal("§cServer not available"));
            return 0;
        }
        // The check runs against the overworld, so the command is refused on a world that is not
        // of the OneBlock type even when the named dimension exists.
        if (!WorldTypeValidator.isOneBlockWorld(server.overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }

        // Lower-casing with Locale.ROOT makes the lookup the same on any server locale, so
        // 'Nether' and 'NETHER' both become 'nether'. A null from keyFor is the only validation of
        // the name. The lowered name feeds the later calls and the echoed confirm command; the
        // error message repeats the text exactly as typed.
        String name = dimension.toLowerCase(Locale.ROOT);
        if (DimensionResetManager.keyFor(name) == null) {
            sendErr(src, Component.literal("§c[OneBlock] Unknown dimension '" + dimension + "'. Use §fnether§c or §fend§c."));
            return 0;
        }
        // The display name is looked up once and reused in every message below.
        String disp = DimensionResetManager.displayName(name);

        if (voidIt) {
            if (!confirmed) {
                // backup is true only while the dimension is not already void, and in that case
                // the warning mentions a backup. When the dimension is already void, an extra line
                // explains that re-wiping leaves the earlier backup alone. The wording therefore
                // depends on isVoid at the moment the preview runs.
                boolean backup = !DimensionResetManager.isVoid(name);
                sendMsg(src, Component.literal("§6§l[OneBlock] Void the " + disp + "?"));
                sendMsg(src, Component.literal("§7This will " + (backup ? "§eback up§7 and " : "")
                    + "§cdelete§7 all saved " + disp + " data — it will regenerate as empty void."));
                if (!backup) {
                    sendMsg(src, Component.literal("§7(Already set to void; this re-wipes it without touching the existing backup.)"));
                }
                sendMsg(src, Component.literal("§7A server §l§nrestart§r§7 is required to apply."));
                sendMsg(src, Component.literal("§eRun §f/oneblock void " + name + " confirm§e to proceed."));
                // The preview counts as a success even though nothing changed. Because confirm is
                // a separate branch of the tree, one command invocation can either preview or
                // apply, never both.
                return 1;
            }
            // requestVoid reports back through two callbacks: the Runnable sends the restart
            // notice and the Consumer relays the manager's error text. The handler returns 1 right
            // after handing over, so its result does not reflect whether the request later fails.
            DimensionResetManager.requestVoid(server, name,
                () -> sendMsg(src, Component.literal("§a[OneBlock] §7The " + disp + " will be voided on the next server §lrestart§r§7. Restart now to apply.")),
                errMsg -> sendErr(src, Component.literal("§c[OneBlock] " + errMsg)));
            return 1;
        }

        if (!confirmed) {
            // The backup check guards only this preview step; the confirm branch below calls
            // requestRestore without repeating the check here.
            if (!DimensionResetManager.hasBackup(server, name)) {
                sendErr(src, Component.literal("§c[OneBlock] No backup exists for the " + disp + ". Void it first to create one."));
                return 0;
            }
            sendMsg(src, Component.literal("§6§l[OneBlock] Restore the " + disp + "?"));
            sendMsg(src, Component.literal("§7This will §cdelete§7 the current " + disp + " and restore it from the backup. Normal generation resumes."));
            sendMsg(src, Component.literal("§7A server §l§nrestart§r§7 is required to apply."));
            sendMsg(src, Component.literal("§eRun §f/oneblock restore " + name + " confirm§e to proceed."));
            return 1;
        }
        // The callbacks work as in the void branch: the Runnable sends the restart notice and the
        // Consumer forwards the error text. The handler returns 1 once the request is handed over.
        DimensionResetManager.requestRestore(server, name,
            () -> sendMsg(src, Component.literal("§a[OneBlock] §7The " + disp + " will be restored on the next server §lrestart§r§7. Restart now to apply.")),
            errMsg -> sendErr(src, Component.literal("§c[OneBlock] " + errMsg)));
        return 1;
    }

    private static int showVersion(CommandSourceStack src) {
        // The world-type check is skipped when there is no server, so the version lines are still
        // printed in that case.
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }

        // Both version strings come from CodxLib; "oneblock" is the key it is asked about.
        String version = CodxLib.version("oneblock");
        String mcVersion = CodxLib.minecraftVersion();

        sendMsg(src, Component.literal("§6§l[OneBlock]§r §7Version: §b" + version));
        sendMsg(src, Component.literal("§7Minecraft §f" + mcVersion + " §7| §7Multiloader Mod"));

        // Check for updates asynchronously
        sendMsg(src, Component.literal("§7Checking for updates..."));

        // The checker calls back later with (hasUpdate, latestVersion). By then the handler has
        // already returned 1, so the answer arrives as a separate chat line after "Checking for
        // updates...". The update line is built only when the flag is set and a version string is
        // present. Every other combination, including hasUpdate true with a null version, prints
        // the up-to-date message.
        UpdateChecker.checkVersionAsync(src.getServer(), OneBlockMod.modInfo(), (hasUpdate, latestVersion) -> {
            if (hasUpdate && latestVersion != null) {
                String pageUrl = "https://mods.example/mod/sample-project";
                // The Download text carries an OpenUrl click event, so clicking it in chat opens
                // the project page.
                MutableComponent updateMsg = Component.literal("§a§lUpdate Available: §e" + latestVersion)
                    .append(Component.literal(" §7- "))
                    .append(Component.literal("§b§n[Download]")
                        .withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create(pageUrl)))));
                sendMsg(src, updateMsg);
            } else {
                sendMsg(src, Component.literal("§a✓ You are running the latest version!"));
            }
        });

        return 1;
    }

    private static int exportHelp(CommandSourceStack src) {
        // The help export needs a server because it reads the saved state and writes into the
        // world folder.
        if (src.getServer() == null) {
            sendErr(src, Component.literal("§cServer not available"));
            return 0;
        }

        StateSaverAndLoader state = StateSaverAndLoader.getServerState(src.getServer());
        OneBlockConfig config = state.getConfig();
        // Unlike most player-facing handlers, help runs on any world type and writes the world
        // type into the file instead of refusing.
        boolean isOneBlockWorld = WorldTypeValidator.isOneBlockWorld(src.getServer().overworld());
        String modVersion = CodxLib.version("oneblock");
        String gameVersion = CodxLib.minecraftVersion();

        // The file name uses the yyyyMMdd-HHmmss pattern in the system default zone, while the
        // Generated line below prints Instant.now() in UTC ISO form, so the two times can differ
        // by the zone offset. Two exports in the same second get the same name, and
        // Files.writeString then replaces the earlier file.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneId.systemDefault());
        String timestamp = formatter.format(Instant.now());

        // Reports go into a oneblock folder under the world's root directory; createDirectories
        // below creates the folder on first use.
        Path exportDir = src.getServer().getWorldPath(LevelResource.ROOT).resolve("oneblock");
        Path exportFile = exportDir.resolve("oneblock-help-" + timestamp + ".txt");

        StringBuilder out = new StringBuilder();
        out.append("OneBlock Help Export\n");
        out.append("====================\n");
        out.append("Generated: ").append(Instant.now()).append("\n");
        out.append("Minecraft: ").append(gameVersion).append("\n");
        out.append("OneBlock Mod: ").append(modVersion).append("\n");
        out.append("World Type: ").append(isOneBlockWorld ? "ONEBLOCK" : "VANILLA/OTHER").append("\n");
        // The multiplayer pack state comes from MultiplayerPackControl, not from the config.
        out.append("Multiplayer Pack: ").append(MultiplayerPackControl.isEnabled() ? "Enabled" : "Disabled").append("\n");
        out.append("Use Global Break Count: ").append(config.useGlobalBreakCount()).append("\n");
        out.append("\n");

        out.append("Break Counts\n");
        out.append("-----------\n");
        // Totals come straight from the saved state; the per-player map below holds the same
        // counts keyed by UUID.
        out.append("Total Breaks (all players): ").append(state.getTotalBreaksAllPlayers()).append("\n");
        out.append("Registered Players: ").append(state.getCountRegisteredPlayers()).append("\n");
        out.append("\n");

        out.append("Top Players\n");
        out.append("-----------\n");
        Map<UUID, Long> breaks = state.getAllPlayerBreaks();
        // Sorts by break count, highest first, and keeps at most ten entries; counts 50, 120 and
        // 80 are written as 120, 80, 50. A player who is not online is written by UUID, so that
        // line shows the UUID twice.
        breaks.entrySet().stream()
            .sorted(Map.Entry.<UUID, Long>comparingByValue(Comparator.reverseOrder()))
            .limit(10)
            .forEach(entry -> {
                String name = resolvePlayerName(src.getServer(), entry.getKey());
                out.append(name).append(" (").append(entry.getKey()).append(") - ").append(entry.getValue()).append("\n");
            });
        // An empty map makes the stream write nothing, so this placeholder is then the section's
        // only line.
        if (breaks.isEmpty()) {
            out.append("(no player data)\n");
        }
        out.append("\n");

        out.append("Core Settings\n");
        out.append("-------------\n");
        out.append("Mob Waves Enabled: ").append(config.areMobWavesEnabled()).append("\n");
        out.append("Item Drops Enabled: ").append(config.areItemDropsEnabled()).append("\n");
        out.append("Friendly Mobs Enabled: ").append(config.areFriendlyMobsEnabled()).append("\n");
        out.append("Plants Enabled: ").append(config.arePlantsEnabled()).append("\n");
        out.append("End Portal Frames Enabled: ").append(config.isEndPortalFrameEnabled()).append("\n");
        out.append("\n");

        out.append("Chances & Progression\n");
        out.append("---------------------\n");
        out.append("Enemy Wave Chance: 1 in ").append(config.getEnemyWaveChance()).append("\n");
        out.append("Friendly Wave Chance: 1 in ").append(config.getFriendlyWaveChance()).append("\n");
        out.append("Item Drop Chance: 1 in ").append(config.getItemDropChance()).append("\n");
        out.append("Friendly Mob Chance: 1 in ").append(config.getFriendlyMobChance()).append("\n");
        out.append("End Portal Frame Chance: 1 in ").append(config.getEndPortalFrameChance()).append("\n");
        out.append("End Portal Frame Requirement: ").append(config.getEndPortalFrameRequirement()).append("\n");
        out.append("Max Wave Size: ").append(config.getMaxWaveSize()).append("\n");
        out.append("Wave Size Divisor: ").append(config.getWaveSizeDivisor()).append("\n");
        out.append("Progression Cap: ").append(config.getProgressionCap()).append("\n");
        out.append("\n");

        out.append("Drop & Spawn Settings\n");
        out.append("----------------------\n");
        out.append("Item Drop Count: ").append(config.getItemDropCount()).append("\n");
        out.append("Lava Bucket Chance: 1 in ").append(config.getLavaBucketChance()).append("\n");
        out.append("Water Bucket Chance: 1 in ").append(config.getWaterBucketChance()).append("\n");
        out.append("Friendly Mob Spawn Radius: ").append(config.getFriendlyMobSpawnRadius()).append("\n");
        out.append("Hostile Mob Spawn Radius: ").append(config.getHostileMobSpawnRadius()).append("\n");
        out.append("\n");

        out.append("Biome & World Settings\n");
        out.append("-----------------------\n");
        out.append("Biome Cycling Enabled: ").append(config.isBiomeCyclingEnabled()).append("\n");
        out.append("Biome Switch Interval: ").append(config.getBiomeSwitchInterval()).append("\n");
        out.append("Biome Voting Enabled: ").append(config.isBiomeVotingEnabled()).append("\n");
        out.append("Biome Vote Cooldown (min): ").append(config.getBiomeVoteCooldownMinutes()).append("\n");
        out.append("\n");

        out.append("UI & Feedback\n");
        out.append("-------------\n");
        out.append("Dialog Messages: ").append(config.isOneBlockDialogEnabled()).append("\n");
        out.append("Dialog Duration (sec): ").append(config.getDialogDurationSeconds()).append("\n");
        out.append("Visual Effects: ").append(config.isVisualEffectsEnabled()).append("\n");
        out.append("Wave Completion Feedback: ").append(config.isWaveCompletionFeedback()).append("\n");
        out.append("Wave Incoming Alert: ").append(config.isWaveIncomingAlert()).append("\n");
        out.append("Wave Alert Duration (ticks): ").append(config.getWaveAlertDurationTicks()).append("\n");
        out.append("Show Breaks In Tab: ").append(config.isShowBreaksInTab()).append("\n");
        out.append("Action Bar Info: ").append(config.isActionBarInfoEnabled()).append("\n");
        out.append("Verbose Logging: ").append(config.isVerboseLogging()).append("\n");
        out.append("\n");

        out.append("One Block Per Dimension\n");
        out.append("----------------------\n");
        out.append("Per-Dimension OneBlocks: ").append(config.isPerDimensionOneBlocks()).append("\n");
        out.append("Native Blocks Only: ").append(config.isDimensionRestrictedBlocks()).append("\n");
        out.append("Hand Over As Item: ").append(config.isGrantDimensionOneBlockAsItem()).append("\n");
        out.append("Min Placement Distance: ").append(config.getMinOneBlockDistance()).append("\n");
        out.append("Default World Type OneBlock: ").append(config.isDefaultWorldTypeOneBlock()).append("\n");
        out.append("\n");

        out.append("Quality of Life\n");
        out.append("---------------\n");
        out.append("Spawn Items In Chest: ").append(config.isSpawnItemsInChest()).append("\n");
        out.append("Gentle Drop (OneBlock): ").append(config.isGentleItemDropOneBlock()).append("\n");
        out.append("Gentle Drop (Other): ").append(config.isGentleItemDropAll()).append("\n");
        out.append("Keep Inventory: ").append(config.isKeepInventoryOnDeath()).append("\n");
        out.append("Fishing Treasure: ").append(config.isFishingTreasureEnabled()).append("\n");
        out.append("Fishing Treasure Chance (%): ").append(config.getFishingTreasureChance()).append("\n");
        out.append("\n");

        out.append("Animal Weights (1-10)\n");
        out.append("---------------------\n");
        out.append("Farm Animals: ").append(config.getFarmAnimalWeight()).append("\n");
        out.append("Resource Animals: ").append(config.getResourceAnimalWeight()).append("\n");
        out.append("Mount Animals: ").append(config.getMountAnimalWeight()).append("\n");
        out.append("Pet Animals: ").append(config.getPetAnimalWeight()).append("\n");
        out.append("Utility Animals: ").append(config.getUtilityAnimalWeight()).append("\n");
        out.append("Rare Animals: ").append(config.getRareAnimalWeight()).append("\n");
        out.append("\n");

        out.append("Block Weights (1-20)\n");
        out.append("--------------------\n");
        out.append("Logs: ").append(config.getLogWeight()).append("\n");
        out.append("Planks: ").append(config.getPlankWeight()).append("\n");
        out.append("Common Ores: ").append(config.getOreWeight()).append("\n");
        out.append("Rare Ores: ").append(config.getRareOreWeight()).append("\n");
        out.append("Wool: ").append(config.getWoolWeight()).append("\n");
        out.append("Structural: ").append(config.getStructuralWeight()).append("\n");
        out.append("Plants: ").append(config.getPlantWeight()).append("\n");
        out.append("Leaves: ").append(config.getLeavesWeight()).append("\n");
        out.append("\n");

        // Creating the folder and writing the file share one try block. Any exception, such as an
        // unwritable world folder, is reported with its message, the handler returns 0, and the
        // text built in memory is dropped.
        try {
            Files.createDirectories(exportDir);
            Files.writeString(exportFile, out.toString());
            sendMsg(src, Component.literal("§a[OneBlock] Help file created: §f" + exportFile.toAbsolutePath()));
            // This line carries an OpenUrl click event so the invite can be clicked in chat.
            sendMsg(src, Component.literal("§7Upload it to Discord: §b§nhttps://chat.example/invite/sample-server")
                .withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create("https://chat.example/invite/sample-server")))));
            return 1;
        } catch (Exception e) {
            sendErr(src, Component.literal("§c[OneBlock] Failed to write help file: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Only players online right now resolve to a name. No profile lookup is done, so any other
     * UUID falls back to its string form.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) {
            return online.getName().getString();
        }
        return uuid.toString();
    }

    /** {@code /oneblock guide} — gives the guide book, or refreshes the copy the player has. */
    private static int giveGuide(CommandSourceStack src) {
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }
        // Only a ServerPlayer entity can receive the book; console and command-block sources get
        // an error and 0.
        if (src.getEntity() instanceof ServerPlayer player) {
            GuidebookUtil.giveGuidebook(player);
            sendMsg(src, Component.literal("§a[OneBlock] §7Here is your OneBlock Guide."));
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    private static int openAdminPanel(CommandSourceStack src) {
        // Uses the same guard as the other GUI handlers: the world-type check applies only when a
        // server is present, and a non-player source is refused.
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }

        if (src.getEntity() instanceof ServerPlayer player) {
            OneBlockAdminMenu.open(player);
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    private static int openDictionary(CommandSourceStack src, String which) {
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }
        if (src.getEntity() instanceof ServerPlayer player) {
            // "blocks" and any unmatched value open the block dictionary; the command tree only
            // ever passes blocks, items, mobs or friendly.
            switch (which) {
                case "items" -> OneBlockItemDictionaryMenu.open(player);
                case "mobs" -> OneBlockMobDictionaryMenu.openHostile(player);
                case "friendly" -> OneBlockMobDictionaryMenu.openFriendly(player);
                default -> OneBlockDictionaryMenu.open(player);
            }
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    /** {@code /oneblock export} — dump the catalogue + settings for the OneBlock website. */
    private static int exportOneBlockJson(CommandSourceStack src) {
        MinecraftServer server = src.getServer();
        if (server == null) {
            sendErr(src, Component.literal("§cServer not available"));
            return 0;
        }
        try {
            // export may throw, and any exception becomes an error message with a return of 0. On
            // success the result's per-category counts and the written path are echoed so the
            // admin can find the file.
            OneBlockExporter.Result result = OneBlockExporter.export(server);
            sendMsg(src, Component.literal("§a[OneBlock] §7Exported §e" + result.blocks()
                + "§7 blocks, §e" + result.items() + "§7 items, §e" + result.mobs()
                + "§7 mobs and §e" + result.players() + "§7 player(s)."));
            sendMsg(src, Component.literal("§7File: §f" + result.path().toAbsolutePath()));
            // The hint names config/oneblock.json and table reload, the command that reads that
            // file back in.
            sendMsg(src, Component.literal("§7Upload §fconfig/oneblock.json§7 to the OneBlock website"
                + " to customize settings and drop tables, then put it back and run §f/oneblock table reload§7."));
            return 1;
        } catch (Exception e) {
            sendErr(src, Component.literal("§c[OneBlock] Export failed: " + e.getMessage()));
            return 0;
        }
    }

    /** {@code /oneblock table} — opens the drop table menu. */
    private static int openDropTableEditor(CommandSourceStack src) {
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }
        if (src.getEntity() instanceof ServerPlayer player) {
            OneBlockDropTableMenu.open(player);
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    /** {@code /oneblock table reload} — reloads the drop table. */
    private static int reloadDropTable(CommandSourceStack src) {
        // reload runs before get, so the counts come from the freshly read table. Each list may be
        // null, and a null list counts as 0.
        DropTables.reload();
        DropTableConfig cfg = DropTables.get();
        int blocks = cfg.blocks == null ? 0 : cfg.blocks.size();
        int items = cfg.items == null ? 0 : cfg.items.size();
        int mobs = cfg.mobs == null ? 0 : cfg.mobs.size();
        boolean settingsApplied = false;
        // Apply the drop table's settings section to the live server config.
        MinecraftServer server = src.getServer();
        // Applying the settings section needs the saved state, so with no server the table still
        // reloads but the config is left as it was. setDirty runs only when applySettings reports
        // that it applied the section, so the new values are persisted, and
        // VerboseLogger.updateState is then given the server.
        if (server != null) {
            StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
            settingsApplied = DropTables.applySettings(state.getConfig());
            if (settingsApplied) {
                state.setDirty();
                VerboseLogger.updateState(server);
            }
        }
        // The reply says whether the custom-table flag is set and whether the settings section was
        // applied.
        sendMsg(src, Component.literal("§e[OneBlock] §7Drop table reloaded: §e" + blocks + "§7 blocks, §e" + items
            + "§7 items, §e" + mobs + "§7 mobs."
            + (cfg.customTableEnabled ? " §6(custom table enabled)" : " §7(custom table disabled)")
            + (settingsApplied ? " §aSettings section applied." : "")));
        // Unresolved ids do not fail the reload, which still returns 1. At most five are listed:
        // with seven ids the message gives the count 7, the first five joined by commas, and a
        // trailing ellipsis.
        List<String> bad = DropTables.unresolvedIds();
        if (!bad.isEmpty()) {
            sendErr(src, Component.literal("§c[OneBlock] " + bad.size() + " id(s) did not resolve: "
                + String.join(", ", bad.subList(0, Math.min(5, bad.size())))
                + (bad.size() > 5 ? ", …" : "")));
        }
        return 1;
    }

    private static int openStatsPanel(CommandSourceStack src) {
        if (src.getServer() != null && !WorldTypeValidator.isOneBlockWorld(src.getServer().overworld())) {
            sendErr(src, Component.literal("§c/oneblock can only be used in OneBlock world type"));
            return 0;
        }

        if (src.getEntity() instanceof ServerPlayer player) {
            // The leaderboard is refused on a singleplayer server even though the caller is a
            // player.
            if (src.getServer() != null && src.getServer().isSingleplayer()) {
                sendErr(src, Component.literal("§cLeaderboard is only available in multiplayer"));
                return 0;
            }

            // The provider's factory builds a PlayerStatsScreenHandler from the menu's sync id and
            // the opener's inventory and hands it the server; the literal beside it is the screen
            // title.
            player.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, playerEntity) -> new PlayerStatsScreenHandler(syncId, playerInventory, src.getServer()),
                Component.literal("§b§lPlayer Statistics")
            ));
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }


    private static int getSetting(CommandSourceStack src, String setting) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(src.getServer()).getConfig();

        // The name is lower-cased before matching, so EnemyWaveChance and enemywavechance are the
        // same key. Chance values are shown as "1 in N". wavechance is an alias that reads the
        // enemy wave chance. An unknown name still returns 1, with "Unknown setting" printed where
        // the value would be.
        String value = switch (setting.toLowerCase()) {
            case "enemywavechance" -> "1 in " + config.getEnemyWaveChance();
            case "friendlywavechance" -> "1 in " + config.getFriendlyWaveChance();
            case "wavechance" -> "(deprecated - use enemywavechance) 1 in " + config.getEnemyWaveChance();
            case "itemdropchance" -> "1 in " + config.getItemDropChance();
            case "friendlymobchance" -> "1 in " + config.getFriendlyMobChance();
            case "endportalframechance" -> "1 in " + config.getEndPortalFrameChance();
            case "endportalframerequirement" -> String.valueOf(config.getEndPortalFrameRequirement());
            case "maxwavesize" -> String.valueOf(config.getMaxWaveSize());
            case "wavesizedivisor" -> String.valueOf(config.getWaveSizeDivisor());
            case "progressioncap" -> String.valueOf(config.getProgressionCap());
            case "mobwavesenabled" -> String.valueOf(config.areMobWavesEnabled());
            case "itemdropsenabled" -> String.valueOf(config.areItemDropsEnabled());
            case "friendlymobsenabled" -> String.valueOf(config.areFriendlyMobsEnabled());
            case "endportalframeenabled" -> String.valueOf(config.isEndPortalFrameEnabled());
            default -> "Unknown setting";
        };

        // The echo repeats the name as typed, not the lower-cased key.
        sendMsg(src, Component.literal("§e[OneBlock Config] §7" + setting + ": §b" + value));
        return 1;
    }

    /**
     * Only the integer settings can be set here; the boolean ones are flipped by toggleFeature.
     * The argument is an unbounded integer and no range is applied in this method, so 0 or -5
     * reaches the setter unchanged.
     */
    private static int setSetting(CommandSourceStack src, String setting, int value) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(src.getServer()).getConfig();
        boolean success = true;

        switch (setting.toLowerCase()) {
            case "enemywavechance" -> config.setEnemyWaveChance(value);
            case "friendlywavechance" -> config.setFriendlyWaveChance(value);
            case "wavechance" -> config.setEnemyWaveChance(value); // Backward compatibility
            case "itemdropchance" -> config.setItemDropChance(value);
            case "friendlymobchance" -> config.setFriendlyMobChance(value);
            case "endportalframechance" -> config.setEndPortalFrameChance(value);
            case "endportalframerequirement" -> config.setEndPortalFrameRequirement(value);
            case "maxwavesize" -> config.setMaxWaveSize(value);
            case "wavesizedivisor" -> config.setWaveSizeDivisor(value);
            case "progressioncap" -> config.setProgressionCap(value);
            // A miss sets success to false instead of returning, so one branch below handles both
            // outcomes.
            default -> success = false;
        }

        if (success) {
            // setDirty marks the saved state for writing, then syncSettings copies the config into
            // the drop-table config so the two match. Both run only after a known setting was
            // changed.
            StateSaverAndLoader.getServerState(src.getServer()).setDirty();
            // Keep the drop table config's settings in sync.
            DropTables.syncSettings(config);
            sendMsg(src, Component.literal("§a[OneBlock Config] §7Set " + setting + " to " + value));
            return 1;
        } else {
            sendErr(src, Component.literal("§c[OneBlock Config] Unknown setting: " + setting));
            return 0;
        }
    }

    private static int toggleFeature(CommandSourceStack src, String feature) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(src.getServer()).getConfig();
        boolean newValue;

        // Each case flips the flag, then reads it back through the getter, so the reported state
        // is what the config holds after the setter ran. An unknown feature returns 0 before
        // anything is marked dirty or synced.
        switch (feature.toLowerCase()) {
            case "mobwaves" -> {
                config.setMobWavesEnabled(!config.areMobWavesEnabled());
                newValue = config.areMobWavesEnabled();
            }
            case "itemdrops" -> {
                config.setItemDropsEnabled(!config.areItemDropsEnabled());
                newValue = config.areItemDropsEnabled();
            }
            case "friendlymobs" -> {
                config.setFriendlyMobsEnabled(!config.areFriendlyMobsEnabled());
                newValue = config.areFriendlyMobsEnabled();
            }
            case "endportalframe" -> {
                config.setEndPortalFrameEnabled(!config.isEndPortalFrameEnabled());
                newValue = config.isEndPortalFrameEnabled();
            }
            default -> {
                sendErr(src, Component.literal("§c[OneBlock Config] Unknown feature: " + feature));
                return 0;
            }
        }

        // As in setSetting, the state is marked dirty and then mirrored into the drop-table
        // config.
        StateSaverAndLoader.getServerState(src.getServer()).setDirty();
        DropTables.syncSettings(config);
        String status = newValue ? "§aenabled" : "§cdisabled";
        sendMsg(src, Component.literal("§e[OneBlock Config] §7" + feature + " is now " + status));
        return 1;
    }

    /**
     * resetToDefaults changes the config in place. Marking dirty and syncing afterwards persists
     * the reset and mirrors it into the drop-table config, the same as a single set.
     */
    private static int resetConfig(CommandSourceStack src) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(src.getServer()).getConfig();
        config.resetToDefaults();
        StateSaverAndLoader.getServerState(src.getServer()).setDirty();
        DropTables.syncSettings(config);
        sendMsg(src, Component.literal("§a[OneBlock Config] §7All settings reset to defaults"));
        return 1;
    }

    /**
     * Read-only: shows the numeric settings, with the matching feature flag next to each chance,
     * and changes nothing.
     */
    private static int listSettings(CommandSourceStack src) {
        OneBlockConfig config = StateSaverAndLoader.getServerState(src.getServer()).getConfig();

        sendMsg(src, Component.literal("§e§l[OneBlock Configuration]"));
        sendMsg(src, Component.literal("§7Enemy Wave Chance: §b1 in " + config.getEnemyWaveChance() + " §7(Mob Waves: " + (config.areMobWavesEnabled() ? "§aYes§7)" : "§cNo§7)")));
        sendMsg(src, Component.literal("§7Friendly Wave Chance: §b1 in " + config.getFriendlyWaveChance() + " §7(Friendly Mobs: " + (config.areFriendlyMobsEnabled() ? "§aYes§7)" : "§cNo§7)")));
        sendMsg(src, Component.literal("§7Item Drop Chance: §b1 in " + config.getItemDropChance() + " §7(Enabled: " + (config.areItemDropsEnabled() ? "§aYes§7)" : "§cNo§7)")));
        sendMsg(src, Component.literal("§7Friendly Mob Chance: §b1 in " + config.getFriendlyMobChance() + " §7(Single spawns)"));
        sendMsg(src, Component.literal("§7Plants: §b" + (config.arePlantsEnabled() ? "§aEnabled" : "§cDisabled")));
        sendMsg(src, Component.literal("§7End Portal Frame Chance: §b1 in " + config.getEndPortalFrameChance() + " §7(Enabled: " + (config.isEndPortalFrameEnabled() ? "§aYes§7)" : "§cNo§7)")));
        sendMsg(src, Component.literal("§7End Portal Frame Requirement: §b" + config.getEndPortalFrameRequirement() + " breaks"));
        sendMsg(src, Component.literal("§7Max Wave Size: §b" + config.getMaxWaveSize()));
        sendMsg(src, Component.literal("§7Wave Size Divisor: §b" + config.getWaveSizeDivisor()));
        sendMsg(src, Component.literal("§7Progression Cap: §b" + config.getProgressionCap() + " breaks"));
        sendMsg(src, Component.literal("§7"));
        sendMsg(src, Component.literal("§7Use §b/oneblock config set <setting> <value>§7 to change settings"));
        sendMsg(src, Component.literal("§7Use §b/oneblock config toggle <feature>§7 to toggle features"));

        return 1;
    }

    /**
     * Unlike the other GUI handlers there is no world-type check here. "biome" and any unmatched
     * value open the biome menu.
     */
    private static int openMenu(CommandSourceStack src, String which) {
        if (src.getEntity() instanceof ServerPlayer player) {
            switch (which) {
                case "waves" -> OneBlockWaveMenu.open(player);
                case "dungeon" -> OneBlockDungeonMenu.open(player);
                default -> OneBlockBiomeMenu.open(player);
            }
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    private static int biomeInfo(CommandSourceStack src) {
        // Reads the biome section from DropTables and the live state from BiomeEngine; the mode is
        // printed as stored, so it appears in upper case after biomeMode has set it.
        BiomeConfig cfg = DropTables.biomes();
        sendMsg(src, Component.literal("§2§l[OneBlock Biomes]"));
        sendMsg(src, Component.literal("§7Mode: §e" + cfg.mode
            + " §7(off, cycle, weighted, schedule, fixed, vote)"));
        sendMsg(src, Component.literal("§7Configured biomes: §e" + BiomeEngine.ids().size()
            + " §7· default length §e" + cfg.defaultDurationBreaks + "§7 breaks"));
        // A blank forced id means no override, and only a non-blank id gets a line.
        String forced = BiomeEngine.forced();
        if (!forced.isBlank()) {
            sendMsg(src, Component.literal("§6Forced to §f" + BiomeEngine.displayName(forced)
                + " §7— clear with §f/oneblock biome clear§7."));
        }
        // Only players get a personal line, and a null active biome is shown as none. A negative
        // duration is treated as open-ended, so only the progress is shown: breaksInto 40 with
        // duration 100 prints (40/100), while duration -1 prints (40).
        if (src.getEntity() instanceof ServerPlayer player) {
            BiomeEngine.Active active = BiomeEngine.active(src.getServer(), player.getUUID());
            sendMsg(src, Component.literal("§7Your biome: " + (active == null
                ? "§8none" : "§a" + active.displayName()
                    + " §7(" + active.breaksInto()
                    + (active.duration() < 0 ? "" : "§7/§e" + active.duration()) + "§7)")));
        }
        sendMsg(src, Component.literal("§7Edit visually with §f/oneblock biome menu§7."));
        return 1;
    }

    private static int biomeList(CommandSourceStack src) {
        // A null or empty list is reported as "no biomes" and still counts as success.
        List<BiomeConfig.Entry> entries = DropTables.biomes().entries;
        if (entries == null || entries.isEmpty()) {
            sendMsg(src, Component.literal("§7[OneBlock] No biomes configured."));
            return 1;
        }
        // The header uses the raw list size, so entries skipped below for a null or blank id are
        // still counted in it.
        sendMsg(src, Component.literal("§2§l[OneBlock Biomes] §7" + entries.size() + " configured:"));
        for (BiomeConfig.Entry e : entries) {
            if (e == null || e.id == null || e.id.isBlank()) continue;
            // fromBreaks and durationBreaks are nullable, and each is printed only when set.
            sendMsg(src, Component.literal("§7- §a" + e.id + " §7weight §e" + e.weight
                + (e.fromBreaks != null ? " §7from §e" + e.fromBreaks + "§7 breaks" : "")
                + (e.durationBreaks != null ? " §7for §e" + e.durationBreaks + "§7 breaks" : "")));
        }
        return 1;
    }

    private static int biomeMode(CommandSourceStack src, String mode) {
        // Trims and upper-cases with Locale.ROOT, so " vote " becomes VOTE; a null mode becomes
        // the empty string and fails the check.
        String normalized = mode == null ? "" : mode.trim().toUpperCase(Locale.ROOT);
        if (!List.of("OFF", "CYCLE", "WEIGHTED", "SCHEDULE", "FIXED", "VOTE").contains(normalized)) {
            sendErr(src, Component.literal("§c[OneBlock] Unknown mode '" + mode
                + "'. Use off, cycle, weighted, schedule, fixed or vote."));
            return 0;
        }
        // The mode is written to the biome config and saved first, then two config flags are
        // derived from it: cycling is on for every mode except OFF, and voting only for VOTE.
        // FIXED, for example, gives cycling on and voting off. Without a server, only the biome
        // file changes.
        DropTables.biomes().mode = normalized;
        DropTables.save();
        if (src.getServer() != null) {
            StateSaverAndLoader state = StateSaverAndLoader.getServerState(src.getServer());
            OneBlockConfig config = state.getConfig();
            config.setBiomeCyclingEnabled(!"OFF".equals(normalized));
            config.setBiomeVotingEnabled("VOTE".equals(normalized));
            state.setDirty();
            DropTables.syncSettings(config);
        }
        sendMsg(src, Component.literal("§a[OneBlock] §7Biome mode set to §e" + normalized + "§7."));
        return 1;
    }

    private static int biomeForce(CommandSourceStack src, String biome) {
        // Blank input, as sent by biome clear, removes the override.
        if (biome == null || biome.isBlank()) {
            BiomeEngine.setForced("");
            sendMsg(src, Component.literal("§a[OneBlock] §7Forced biome cleared — the mode decides again."));
            return 1;
        }
        if (BiomeEngine.entry(biome) == null) {
            sendErr(src, Component.literal("§c[OneBlock] Unknown biome '" + biome
                + "'. See §f/oneblock biome list§c."));
            return 0;
        }
        // The stored id comes from the matched entry rather than the typed text, so the forced
        // value uses the entry's own id. The entry is looked up twice: once for the check and once
        // for the id.
        BiomeEngine.setForced(BiomeEngine.entry(biome).id);
        sendMsg(src, Component.literal("§a[OneBlock] §7Biome forced to §e"
            + BiomeEngine.displayName(biome) + "§7 for everyone."));
        return 1;
    }

    private static int waveInfo(CommandSourceStack src) {
        WaveConfig cfg = DropTables.waves();
        // A missing lock section is replaced by a fresh Lock for display only and is not stored
        // back, unlike in waveLock. seconds == 0 means the lock lasts until the wave is cleared.
        WaveConfig.Lock lock = cfg.lock == null ? new WaveConfig.Lock() : cfg.lock;
        sendMsg(src, Component.literal("§c§l[OneBlock Waves]"));
        sendMsg(src, Component.literal("§7Custom waves: " + (cfg.enabled ? "§aon" : "§coff")
            + " §7· definitions: §e" + (cfg.definitions == null ? 0 : cfg.definitions.size())));
        sendMsg(src, Component.literal("§7Lock during waves: " + (lock.enabled ? "§aon" : "§coff")
            + " §7· " + (lock.seconds == 0 ? "§euntil cleared" : "§e" + lock.seconds + "s")
            + " §7· block §f" + lock.block));
        sendMsg(src, Component.literal("§7Change with §f/oneblock waves lock on|off§7, "
            + "§f/oneblock waves lock seconds <n>§7 or §f/oneblock waves menu§7."));
        return 1;
    }

    private static int wavesEnabled(CommandSourceStack src, String on) {
        // parseBool returns null for any word it does not know, and that is refused with 0. on,
        // true, yes, enable and enabled all mean on.
        Boolean value = parseBool(on);
        if (value == null) {
            sendErr(src, Component.literal("§c[OneBlock] Use §fon§c or §foff§c."));
            return 0;
        }
        // This flag governs the custom wave definitions only; the lock during waves has its own
        // flag.
        DropTables.waves().enabled = value;
        DropTables.save();
        sendMsg(src, Component.literal("§a[OneBlock] §7Custom wave definitions are now "
            + (value ? "§aon" : "§coff") + "§7."));
        return 1;
    }

    private static int waveLock(CommandSourceStack src, boolean enabled) {
        WaveConfig cfg = DropTables.waves();
        // A missing lock section is created and kept, so save writes it out.
        if (cfg.lock == null) cfg.lock = new WaveConfig.Lock();
        cfg.lock.enabled = enabled;
        DropTables.save();
        // Turning the lock off also calls OneBlockLock.clear, releasing any lock currently held;
        // turning it on leaves the current lock state alone.
        if (!enabled) OneBlockLock.clear();
        sendMsg(src, Component.literal("§a[OneBlock] §7Lock during waves is now "
            + (enabled ? "§aon §7(" + (cfg.lock.seconds == 0 ? "until cleared" : cfg.lock.seconds + "s") + ")" : "§coff") + "§7."));
        return 1;
    }

    private static int waveLockSeconds(CommandSourceStack src, int seconds) {
        WaveConfig cfg = DropTables.waves();
        if (cfg.lock == null) cfg.lock = new WaveConfig.Lock();
        // The parser limits seconds to 0 through 7200, and 0 means until the wave is cleared.
        // Setting the duration does not enable the lock, so the reply adds a note when the lock is
        // off.
        cfg.lock.seconds = seconds;
        DropTables.save();
        sendMsg(src, Component.literal("§a[OneBlock] §7Waves now lock the block for "
            + (seconds == 0 ? "§euntil the wave is cleared" : "§e" + seconds + "s") + "§7."
            + (cfg.lock.enabled ? "" : " §8(the lock itself is still off)")));
        return 1;
    }

    private static int dungeonInfo(CommandSourceStack src) {
        // Summarises the dungeon config, the datapack state and the created dimensions.
        DungeonConfig cfg = DropTables.dungeons();
        sendMsg(src, Component.literal("§5§l[OneBlock Structure Dungeons]"));
        sendMsg(src, Component.literal("§7Mode: " + (cfg.enabled ? "§aon" : "§coff")
            + " §7· chance §e1 in " + cfg.chance + "§7 breaks"));
        sendMsg(src, Component.literal("§7Timer: " + (cfg.timerSeconds == 0 ? "§8none"
            : "§e" + cfg.timerSeconds + "s") + " §7· return portal §e" + cfg.returnPortalMode
            + " §7· border padding §e" + cfg.borderPadding));
        sendMsg(src, Component.literal("§7Dungeons: §e" + (cfg.entries == null ? 0 : cfg.entries.size())
            + " §7· datapack: " + (DungeonPackControl.isEnabled(src.getServer())
                ? "§aloaded" : "§cnot loaded — §f/oneblock dungeon pack enable")));
        // readyDimensions counts the dungeon dimensions that exist right now. When the mode is on
        // but none exist, portals have nowhere to lead, so the hint explains how to get them
        // created.
        int ready = DungeonManager.readyDimensions(src.getServer());
        sendMsg(src, Component.literal("§7Dimensions ready: " + (ready > 0 ? "§a" : "§c") + ready));
        if (cfg.enabled && ready == 0) {
            sendMsg(src, Component.literal("§e[OneBlock] §7Portals can open but lead nowhere — "
                + reloadWorldHint(src.getServer())));
        }
        sendMsg(src, Component.literal("§7Edit visually with §f/oneblock dungeon menu§7."));
        return 1;
    }

    /** How to get the dungeon dimensions created, depending on the server type. */
    private static String reloadWorldHint(MinecraftServer server) {
        // A dedicated server needs a restart. Any other server, and a null server, gets the advice
        // to re-open the world.
        if (server != null && server.isDedicatedServer()) {
            return "§crestart the server§7 to create the dungeon dimensions.";
        }
        return "§cquit to the title screen and re-open this world§7 to create the "
            + "dungeon dimensions (the game itself does not need restarting).";
    }

    private static int dungeonList(CommandSourceStack src) {
        List<DungeonConfig.Entry> entries = DropTables.dungeons().entries;
        if (entries == null || entries.isEmpty()) {
            sendMsg(src, Component.literal("§7[OneBlock] No dungeons configured."));
            return 1;
        }
        // Show the viewer's break count so break-gated dungeons are visible at a glance.
        ServerPlayer viewer = src.getEntity() instanceof ServerPlayer p ? p : null;
        // breaks is -1 for non-player sources. That value turns off locking, the break count in
        // the header and the closing warning, so the console sees every entry as unlocked.
        long breaks = viewer == null ? -1
            : StateSaverAndLoader.getServerState(src.getServer()).getPlayerBlockBreaks(viewer.getUUID());
        sendMsg(src, Component.literal("§5§l[OneBlock Dungeons] §7" + entries.size() + " configured"
            + (breaks < 0 ? ":" : " §7(you: §e" + breaks + "§7 breaks):")));
        int reachable = 0;
        for (DungeonConfig.Entry e : entries) {
            if (e == null || e.id == null || e.id.isBlank()) continue;
            // unlockBreaks derives the break threshold from the entry's tier, explicit breaks and
            // id. An entry is locked only for a player below that threshold: with 500 breaks, an
            // unlock of 1000 prints "from 1000 breaks" in red plus [locked], and an unlock of 0
            // prints no threshold.
            long unlock = DropTables.unlockBreaks(e.tier, e.breaks, e.id);
            boolean locked = breaks >= 0 && unlock > breaks;
            // reachable counts only entries that could actually be chosen: enabled, with positive
            // weight, and not locked.
            if (e.enabled && e.weight > 0 && !locked) reachable++;
            sendMsg(src, Component.literal("§7- " + (e.enabled && !locked ? "§d" : "§8") + e.id
                + " §7(" + e.structure + ") weight §e" + e.weight
                + (unlock > 0 ? (locked ? " §cfrom " : " §7from §e") + unlock + "§7 breaks" : "")
                + (e.biomes == null || e.biomes.isEmpty() ? "" : " §7in §b"
                    + String.join(", ", e.biomes))
                + (e.enabled ? "" : " §c[disabled]")
                + (locked ? " §c[locked]" : "")));
        }
        // With zero or one reachable entry, every portal leads to the same dungeon or to none, so
        // the player is told to lower the break gates.
        if (breaks >= 0 && reachable <= 1) {
            sendMsg(src, Component.literal("§e[OneBlock] §7Only §e" + reachable + "§7 dungeon can open at "
                + "your break count — the rest are still locked, so every portal leads to the same place. "
                + "Lower their break gates in §f/oneblock dungeon menu§7."));
        }
        return 1;
    }

    private static int dungeonEnabled(CommandSourceStack src, boolean enabled) {
        // The flag is saved first, and turning it off also calls DungeonManager.clear with the
        // server.
        DropTables.dungeons().enabled = enabled;
        DropTables.save();
        if (!enabled) DungeonManager.clear(src.getServer());
        sendMsg(src, Component.literal("§a[OneBlock] §7Structure Dungeon mode is now "
            + (enabled ? "§aon" : "§coff") + "§7."));
        // At most one hint is shown. The missing-datapack message takes precedence and already
        // includes the reload hint; the missing-dimensions message appears only when the pack is
        // loaded.
        if (enabled && !DungeonPackControl.isEnabled(src.getServer())) {
            // Enabling alone doesn't do anything while the dungeon datapack is not loaded.
            sendMsg(src, Component.literal("§e[OneBlock] §7The dungeon datapack is not loaded — run "
                + "§f/oneblock dungeon pack enable§7, then " + reloadWorldHint(src.getServer())));
        } else if (enabled && DungeonManager.readyDimensions(src.getServer()) == 0) {
            sendMsg(src, Component.literal("§e[OneBlock] §7The dungeon dimensions aren't created yet — "
                + reloadWorldHint(src.getServer())));
        }
        return 1;
    }

    private static int dungeonChance(CommandSourceStack src, int chance) {
        // The parser already requires at least 1, and Math.max(1, …) keeps the stored value at 1
        // or more too, so the echoed and stored numbers match for any value the parser lets
        // through.
        DropTables.dungeons().chance = Math.max(1, chance);
        DropTables.save();
        sendMsg(src, Component.literal("§a[OneBlock] §7Dungeon portals now open §e1 in " + chance + "§7 breaks."));
        return 1;
    }

    private static int dungeonTimer(CommandSourceStack src, int seconds) {
        // The parser limits seconds to 0 through 86400. Zero means no timer, as the reply says.
        DropTables.dungeons().timerSeconds = Math.max(0, seconds);
        DropTables.save();
        sendMsg(src, Component.literal("§a[OneBlock] §7Dungeon timer set to "
            + (seconds == 0 ? "§enone §7(players stay as long as they like)" : "§e" + seconds + "s") + "§7."));
        return 1;
    }

    /**
     * Enables or disables the dungeon datapack; the change takes effect after a restart.
     */
    private static int dungeonPack(CommandSourceStack src, boolean enable) {
        MinecraftServer server = src.getServer();
        if (server == null) {
            sendErr(src, Component.literal("§cServer not available"));
            return 0;
        }
        // Disabling clears DungeonManager before the pack change is requested. set reports through
        // its callbacks, and the handler returns 1 whichever callback fires.
        if (!enable) DungeonManager.clear(server);
        DungeonPackControl.set(server, enable,
            () -> sendMsg(src, Component.literal("§a[OneBlock] §7Dungeon datapack "
                + (enable ? "enabled" : "disabled") + " — a server §l§nrestart§r§7 is required for it to take effect.")),
            err -> sendErr(src, Component.literal("§c[OneBlock] " + err)));
        return 1;
    }

    private static int leaveDungeon(CommandSourceStack src) {
        if (src.getEntity() instanceof ServerPlayer player) {
            // A player counts as in a dungeon if DungeonManager tracks their UUID or if they stand
            // in a dungeon level. Either one lets sendHome run, so a player in a dungeon dimension
            // can leave even when untracked.
            if (!DungeonManager.inDungeon(player.getUUID())
                && !DungeonManager.isDungeonLevel(player.level().dimension())) {
                sendErr(src, Component.literal("§c[OneBlock] You are not in a dungeon."));
                return 0;
            }
            DungeonManager.sendHome(player, "§a[OneBlock] §7Back at your OneBlock.");
            return 1;
        }
        sendErr(src, Component.literal("§cThis command can only be used by players"));
        return 0;
    }

    /** Accepts on/off, true/false, yes/no, enable(d)/disable(d). */
    private static Boolean parseBool(String value) {
        // Returns a boxed Boolean so that null can mean "not recognised". Input is trimmed and
        // lower-cased with Locale.ROOT before matching.
        if (value == null) return null;
        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "on", "true", "yes", "enable", "enabled" -> true;
            case "off", "false", "no", "disable", "disabled" -> false;
            default -> null;
        };
    }

    private static void sendMsg(CommandSourceStack src, Component component) {
        // sendSuccess takes a supplier; passing false keeps the message from being broadcast to
        // other operators.
        src.sendSuccess(() -> component, false);
    }

    private static void sendErr(CommandSourceStack src, Component component) {
        // Failure text is only shown to the source. It does not set the handler's result; each
        // caller returns its own 0 or 1.
        src.sendFailure(component);
    }
}

/*
 * Builds and opens the operator-only OneBlock settings GUI on the CodxMenu library. open assembles
 * one paged menu whose pages read and write the shared OneBlockConfig through getter and setter
 * pairs, while DropTables, DimensionResetManager and OneBlockExporter back the drop-table,
 * dimension and export buttons. Changes reported through the menu's onChange hook flag the saved
 * server state for saving and push the config into DropTables, and the reset button restores
 * defaults the same way. isOp gates the whole menu through canUse and is checked again inside the
 * reload, export and dimension-confirm paths at click time. Void and restore go through a
 * three-row confirm screen that runs the action and then opens a return screen.
 */
package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;
import codx.codxlib.api.ui.menu.CodxMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.drops.OneBlockExporter;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.server.DimensionOneBlocks;
import lynk.oneblock.server.DimensionResetManager;
import lynk.oneblock.util.VerboseLogger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The main OneBlock admin GUI: an overview page with hub buttons that jump to
 * one page per settings section. Only operators (or the singleplayer host) can
 * use it, and every change marks the saved server state dirty.
 */
public final class OneBlockAdminMenu {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private OneBlockAdminMenu() {}

    /**
     * Opens the panel for one player. The state and config are fetched once here and captured by
     * every lambda below, so every toggle, slider and counter reads and writes the same
     * OneBlockConfig object that belongs to the server's saved state.
     */
    public static void open(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // This is the object whose setDirty is called after edits, so it must be the same instance
        // the config comes from.
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        OneBlockConfig config = state.getConfig();

        // Labels throughout use Minecraft § formatting codes for colour and bold; they only affect
        // display.
        CodxMenu.paged("§6§lOneBlock Admin Panel")
                .onChange(() -> {
                    // Runs after a control changes a value. The state is flagged for saving and
                    // the new config is copied into DropTables, so drop logic does not keep stale
                    // settings until the next reload.
                    state.setDirty();
                    DropTables.syncSettings(config);
                })
                .resetButton(c -> {
                    // Reset replaces every config value with its default. syncSettings is called
                    // here as well, so DropTables matches the defaults and does not keep the
                    // previous values.
                    config.resetToDefaults();
                    DropTables.syncSettings(config);
                })
                .canUse(OneBlockAdminMenu::isOp)

                // ── Overview / navigator ────────────────────────────────────
                .page("Overview", l -> {
                    // A button with no click handler. Its stack comes from the overviewIcon method
                    // reference, so the lore is built from DropTables' status when the icon is
                    // produced rather than being fixed text.
                    l.put(4, CodxMenuButton.of(OneBlockAdminMenu::overviewIcon, null));
                    // Slots 10, 12 and 14 open separate menu classes instead of switching pages.
                    // Those menus are not pages of this paged menu.
                    l.action(10, Items.CHERRY_SAPLING, "§2§lBiome Designer »", c -> OneBlockBiomeMenu.open(c.player()),
                            "§7Biome mode (cycle, weighted, hard", "§7schedule, fixed, vote), how long each", "§7biome lasts and its chance.");
                    l.action(12, Items.ZOMBIE_SPAWN_EGG, "§c§lWaves & Lock »", c -> OneBlockWaveMenu.open(c.player()),
                            "§7Which mobs come when, per biome and", "§7per break count — plus §fLock During",
                            "§fWaves§7 (the block turns to bedrock).");
                    l.action(14, Items.NETHER_STAR, "§5§lStructure Dungeons »",
                            c -> OneBlockDungeonMenu.open(c.player()),
                            "§7Portals above the OneBlock leading to", "§7a private structure dimension —",
                            "§7chance, timer and which dungeons.");
                    // Hub buttons pass a page index to gotoPage. The numbers line up with the
                    // order of the .page calls below if Overview counts as 0: Core 1, Biomes 2, UI
                    // 3, Animals 4, Blocks 5, Drops 6, Dimensions 7, Manage Players 9. Index 8,
                    // One Block Per Dimension, has no hub and is reached with the page arrows.
                    // Adding, removing or reordering a page shifts these numbers.
                    hub(l, 19, Items.COMMAND_BLOCK, "§6§lCore Settings", 1, "§7Waves, item drops, portals,", "§7multiplayer breaking");
                    hub(l, 21, Items.GRASS_BLOCK, "§2§lBiomes & Progression", 2, "§7Biome cycling/voting, progression", "§7cap, wave countdowns");
                    hub(l, 23, Items.PAINTING, "§b§lUI & Quality of Life", 3, "§7Dialogs, alerts, effects,", "§7convenience toggles");
                    hub(l, 25, Items.PIG_SPAWN_EGG, "§d§lAnimal Spawn Control", 4, "§7Per-category animal weights");
                    hub(l, 28, Items.COMPARATOR, "§6§lBlock Spawn Control", 5, "§7Per-category block weights");
                    hub(l, 30, Items.ENDER_EYE, "§e§lDrops & Tables", 6, "§7Block/item/mob dictionaries,", "§7custom drop table");
                    hub(l, 32, Items.NETHER_STAR, "§5§lDimensions", 7, "§7Void or restore the Nether / End");
                    hub(l, 34, Items.PLAYER_HEAD, "§9§lManage Players", 9, "§7Stats, teleport, remove OneBlocks");
                    // Reload and Export appear both here and on the Drops & Tables page. Both
                    // copies call the same helpers, and those helpers repeat the operator check
                    // themselves.
                    l.action(38, Items.WRITABLE_BOOK, "§eReload From File", c -> reloadFromFile(c, server, state, config),
                            "§7Re-read §8config/" + DropTables.path().getFileName(),
                            "§7after editing it by hand — applies", "§7the settings section too.");
                    l.action(42, Items.MAP, "§bExport For Website", c -> exportForWebsite(c, server),
                            "§7Fill §8config/" + DropTables.path().getFileName(),
                            "§7with every block, item and mob on", "§7this server (mods included) plus all",
                            "§7settings — then upload it to the", "§7website and edit it visually.");
                })

                // ── Page 1: Core Settings ───────────────────────────────────
                .page("Core Settings", l -> {
                    // Each section takes a nine-slot row: an info header in the first slot (0, 9,
                    // 18, 27, 36) and its controls in the slots after it. Slot 8 of the first row
                    // holds a shortcut into the wave menu.
                    l.info(0, Items.COMMAND_BLOCK, "§6§l⚙ Core Features", "§7Main gameplay toggles");
                    l.action(8, Items.ZOMBIE_SPAWN_EGG, "§c§lWaves & Lock »", c -> OneBlockWaveMenu.open(c.player()),
                            "§7Custom wave definitions (which mobs,", "§7which breaks, which biome) and the",
                            "§7§fLock During Waves§7 option.");
                    // Toggles take a boolean getter and setter as method references on the shared
                    // config, so the button shows and flips the live value.
                    l.toggle(1, Items.BLAZE_POWDER, "Mob Waves", config::areMobWavesEnabled, config::setMobWavesEnabled,
                            "§7Hostile mob waves spawn periodically");
                    l.toggle(2, Items.DIAMOND, "Item Drops", config::areItemDropsEnabled, config::setItemDropsEnabled,
                            "§7Bonus items drop from OneBlock");
                    l.toggle(3, Items.PIG_SPAWN_EGG, "Friendly Mobs", config::areFriendlyMobsEnabled,
                            config::setFriendlyMobsEnabled, "§7Passive animals spawn randomly");
                    l.toggle(4, Items.END_PORTAL_FRAME, "Portal Frames", config::isEndPortalFrameEnabled,
                            config::setEndPortalFrameEnabled, "§7End portal frames can drop");
                    l.toggle(5, Items.WHEAT_SEEDS, "Plants", config::arePlantsEnabled, config::setPlantsEnabled,
                            "§7Plants/flowers can spawn as blocks", "§7Requires block beneath the OneBlock");
                    l.toggle(6, Items.FISHING_ROD, "Fishing Treasure", config::isFishingTreasureEnabled,
                            config::setFishingTreasureEnabled,
                            "§7ON: fishing can catch treasure in any", "§7pond, like in a normal world",
                            "§7OFF: vanilla rule — needs a 5x4x5", "§7pool of open water");
                    // range(0, 100) bounds the value as a percentage. format only turns the number
                    // into display text, so a stored 5 shows as "5%".
                    l.adjustInt(7, Items.NAUTILUS_SHELL, "Treasure Chance", config::getFishingTreasureChance,
                            config::setFishingTreasureChance, CodxMenuButton.Step.of(1, 10).range(0, 100).format(v -> v + "%"),
                            "§7How many catches are treasure", "§75% is vanilla. Luck of the Sea",
                            "§7still raises it, as in vanilla");

                    l.info(9, Items.ZOMBIE_HEAD, "§c§l⚔ Wave Settings", "§7Configure hostile mob waves");
                    // min(1) keeps the value at least 1 because it is shown as the N of a "1 in N"
                    // chance. A stored 10 displays as "1 in 10".
                    l.adjustInt(10, Items.CLOCK, "Enemy Wave Chance", config::getEnemyWaveChance, config::setEnemyWaveChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Chance for enemy wave after each break");
                    l.adjustInt(11, Items.ARROW, "Max Wave Size", config::getMaxWaveSize, config::setMaxWaveSize,
                            CodxMenuButton.Step.of(1, 10).min(1), "§7Maximum mobs in a wave");
                    // Steps of 10 and 100 with a floor of 1. The lore says a larger divisor gives
                    // smaller waves.
                    l.adjustInt(12, Items.COMPASS, "Wave Size Divisor", config::getWaveSizeDivisor, config::setWaveSizeDivisor,
                            CodxMenuButton.Step.of(10, 100).min(1), "§7Higher = smaller waves");
                    // The radius is counted in blocks and formatted with that unit, for example "5
                    // blocks".
                    l.adjustInt(13, Items.ZOMBIE_SPAWN_EGG, "Spawn Radius", config::getHostileMobSpawnRadius,
                            config::setHostileMobSpawnRadius, CodxMenuButton.Step.of(1, 5).min(1).format(v -> v + " blocks"),
                            "§7Radius for hostile mob spawns");
                    l.adjustInt(14, Items.BELL, "Friendly Mob Chance", config::getFriendlyMobChance, config::setFriendlyMobChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Chance for a friendly mob after each break");

                    l.info(18, Items.CHEST, "§b§l✦ Item Drops", "§7Configure bonus drops");
                    l.adjustInt(19, Items.ENDER_PEARL, "Item Drop Chance", config::getItemDropChance, config::setItemDropChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Chance for bonus items");
                    // range(1, 64) keeps the count between 1 and 64, matching the "max 64" lore.
                    l.adjustInt(20, Items.ITEM_FRAME, "Drop Count", config::getItemDropCount, config::setItemDropCount,
                            CodxMenuButton.Step.of(1, 8).range(1, 64), "§7Items per drop (max 64)");
                    l.adjustInt(21, Items.LAVA_BUCKET, "Lava Chance", config::getLavaBucketChance, config::setLavaBucketChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Rare lava bucket drops");
                    l.adjustInt(22, Items.WATER_BUCKET, "Water Chance", config::getWaterBucketChance, config::setWaterBucketChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Rare water bucket drops");
                    // The four drop-filter toggles in slots 23 to 26 each admit one group of
                    // blocks into the random drops when ON.
                    l.toggle(23, Items.SPAWNER, "Spawner Drops", config::areSpawnerDropsEnabled, config::setSpawnerDropsEnabled,
                            "§7Allow spawners in random drops");
                    l.toggle(24, Items.CHEST, "Block-Entity Blocks", config::areBlockEntityDropsEnabled, config::setBlockEntityDropsEnabled,
                            "§7Allow chests, furnaces, beacons, etc.");
                    l.toggle(25, Items.SAND, "Falling Blocks", config::areFallingBlockDropsEnabled, config::setFallingBlockDropsEnabled,
                            "§7Allow sand, gravel, concrete powder");
                    l.toggle(26, Items.OAK_FENCE, "Fiddly Shapes", config::areFiddlyBlockDropsEnabled, config::setFiddlyBlockDropsEnabled,
                            "§7Allow slabs, stairs, fences, doors");

                    l.info(27, Items.PLAYER_HEAD, "§9§l👥 Multiplayer Breaking", "§7Configure cross-player block breaking");
                    // Both multiplayer toggles read and write config flags only. The lore carries
                    // the balance warning and the ON/OFF meaning shown to the operator.
                    l.toggle(28, Items.IRON_PICKAXE, "Allow Breaking Others' Blocks",
                            config::isAllowBreakingOtherPlayersBlocks, config::setAllowBreakingOtherPlayersBlocks,
                            "§7Allow players to break others' OneBlocks", "§cWARNING: May affect progression balance");
                    l.toggle(29, Items.EXPERIENCE_BOTTLE, "Count for Original Owner",
                            config::isCountBreaksForOriginalOwner, config::setCountBreaksForOriginalOwner,
                            "§7ON: Breaks count for block owner", "§7OFF: Breaks count for player breaking");

                    l.info(36, Items.END_PORTAL_FRAME, "§d§l✹ End Portal", "§7Portal frame settings");
                    l.adjustInt(37, Items.ENDER_EYE, "Frame Chance", config::getEndPortalFrameChance, config::setEndPortalFrameChance,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> "1 in " + v), "§7Drop chance after requirement");
                    // Unlike the chance controls, this one may be 0, so frames can be allowed from
                    // the first break. Steps are 100 and 1000 breaks.
                    l.adjustInt(38, Items.EXPERIENCE_BOTTLE, "Min Breaks", config::getEndPortalFrameRequirement,
                            config::setEndPortalFrameRequirement, CodxMenuButton.Step.of(100, 1000).min(0).format(v -> v + " breaks"),
                            "§7Breaks before frames drop");
                })

                // ── Page 2: Biomes & Progression ────────────────────────────
                .page("Biomes & Progression", l -> {
                    l.info(0, Items.GRASS_BLOCK, "§2§l🌍 Biome System", "§7Configure dimension progression");
                    l.action(8, Items.CHERRY_SAPLING, "§2§lBiome Designer »", c -> OneBlockBiomeMenu.open(c.player()),
                            "§7Pick the biome mode, per-biome", "§7chances and hard §fper-breaks§7",
                            "§7schedules.");
                    // The cycling toggle and the interval in slot 2 are stored separately. The
                    // interval is counted in breaks with a floor of 1.
                    l.toggle(1, Items.CHERRY_SAPLING, "Biome Cycling", config::isBiomeCyclingEnabled, config::setBiomeCyclingEnabled,
                            "§7Island biome switches randomly", "§7Biome-specific blocks spawn");
                    l.adjustInt(2, Items.COMPASS, "Biome Switch Interval", config::getBiomeSwitchInterval, config::setBiomeSwitchInterval,
                            CodxMenuButton.Step.of(10, 100).min(1).format(v -> v + " breaks"), "§7Breaks before switching biome");
                    l.toggle(3, Items.PAPER, "Biome Voting", config::isBiomeVotingEnabled, config::setBiomeVotingEnabled,
                            "§7Players vote to change biomes", "§7Use /votebiome <biome>");
                    // The cooldown is limited to 1 through 1440 minutes, which is up to 24 hours
                    // per player.
                    l.adjustInt(4, Items.CLOCK, "Vote Cooldown", config::getBiomeVoteCooldownMinutes,
                            config::setBiomeVoteCooldownMinutes, CodxMenuButton.Step.of(1, 10).range(1, 1440).format(v -> v + " min"),
                            "§7Time between votes per player");

                    l.info(9, Items.ENCHANTED_BOOK, "§e§l⚡ Progression", "§7Block difficulty & world settings");
                    // min(1000) stops the cap from going below 1000 breaks. The step is 100 or
                    // 1000.
                    l.adjustInt(10, Items.NETHERITE_BLOCK, "Progression Cap", config::getProgressionCap, config::setProgressionCap,
                            CodxMenuButton.Step.of(100, 1000).min(1000).format(v -> v + " breaks"), "§7Max difficulty at this break count");
                    // Global Breaks is only added when MultiplayerPackControl reports enabled.
                    // Otherwise slot 11 on this page stays empty.
                    if (MultiplayerPackControl.isEnabled()) {
                        l.toggle(11, Items.GLOBE_BANNER_PATTERN, "Global Breaks", config::useGlobalBreakCount,
                                config::setUseGlobalBreakCount, "§7ON: All players share progression", "§7OFF: Individual progression");
                    }
                    // Turning this ON lets any block spawn from the start. OFF keeps the ore and
                    // plant tiers described in the lore.
                    l.toggle(12, Items.BEDROCK, "Any Block (No Progression)", config::isBlockProgressionDisabled,
                            config::setBlockProgressionDisabled,
                            "§7ON: any block can spawn from the start,", "§7regardless of hardness or tier",
                            "§7OFF: keep the ore/plant progression tiers");

                    l.info(18, Items.BELL, "§c§l⏱ Wave Countdowns", "§7Warning timers before waves");
                    // At most six tiers are shown, in slots 19 to 24, even when the config defines
                    // more. With a tier count of 8, only tiers 0 to 5 appear. With 0 tiers the
                    // section shows only its header.
                    for (int i = 0; i < Math.min(6, config.getWaveTierCount()); i++) {
                        // The loop counter is copied into an effectively final local so the getter
                        // and setter lambdas can capture it.
                        final int tier = i;
                        // The threshold is read once into the label text. The getter below looks
                        // it up again on each call.
                        int threshold = config.getWaveThreshold(tier);
                        // The getter finds the countdown by the tier's threshold, while the setter
                        // stores it by tier index. For example, tier 2 with a threshold of 500 is
                        // labelled "Tier 2 (500+ breaks)". Step 1, minimum 1.
                        l.adjustInt(19 + i, Items.CLOCK, "Tier " + tier + " (" + threshold + "+ breaks)",
                                () -> config.getWaveCountdown(config.getWaveThreshold(tier)),
                                v -> config.setWaveCountdown(tier, v),
                                CodxMenuButton.Step.of(1).min(1).format(v -> v + " breaks"), "§7Countdown before this tier's wave");
                    }
                })

                // ── Page 3: UI & Quality of Life ────────────────────────────
                .page("UI & Quality of Life", l -> {
                    l.info(0, Items.PAINTING, "§b§l📺 UI & Visuals", "§7Visual feedback & display");
                    l.toggle(1, Items.NAME_TAG, "Tab Break Count", config::isShowBreaksInTab, config::setShowBreaksInTab,
                            "§7Shows breaks in player list");
                    l.toggle(2, Items.WRITABLE_BOOK, "Dialog Messages", config::isOneBlockDialogEnabled,
                            config::setOneBlockDialogEnabled, "§7Show hints & wave warnings");
                    // Dialog duration is counted in whole seconds with a floor of 1.
                    l.adjustInt(3, Items.CLOCK, "Dialog Duration", config::getDialogDurationSeconds, config::setDialogDurationSeconds,
                            CodxMenuButton.Step.of(1, 10).min(1).format(v -> v + "s"), "§7How long messages stay visible");
                    l.toggle(4, Items.END_ROD, "Visual Effects", config::isVisualEffectsEnabled, config::setVisualEffectsEnabled,
                            "§7Particles & sounds on breaks");
                    l.toggle(5, Items.SPYGLASS, "Action Bar Info", config::isActionBarInfoEnabled, config::setActionBarInfoEnabled,
                            "§7Breaks & biome when you look at it");
                    l.toggle(6, Items.BELL, "Wave Alert", config::isWaveIncomingAlert, config::setWaveIncomingAlert,
                            "§7Warning before wave spawns");
                    // Stored in ticks and shown in seconds by dividing by 20.0. The step is 20 or
                    // 40 ticks and the minimum is 20, so 60 displays as "3.0s".
                    l.adjustInt(7, Items.REDSTONE, "Alert Duration", config::getWaveAlertDurationTicks, config::setWaveAlertDurationTicks,
                            CodxMenuButton.Step.of(20, 40).min(20).format(v -> (v / 20.0) + "s"), "§7How long wave alert shows");

                    l.info(9, Items.GOLDEN_APPLE, "§6§l⭐ Convenience", "§7Gameplay comfort features");
                    // The convenience toggles are plain config flags. Their effects live elsewhere
                    // and are only described by the lore.
                    l.toggle(10, Items.CHEST, "Items in Chest", config::isSpawnItemsInChest, config::setSpawnItemsInChest,
                            "§7Items spawn in chest vs dropping");
                    l.toggle(11, Items.FEATHER, "Gentle Drop (OneBlock)", config::isGentleItemDropOneBlock,
                            config::setGentleItemDropOneBlock, "§7Items drop gently on block");
                    l.toggle(12, Items.PAPER, "Gentle Drop (Other)", config::isGentleItemDropAll, config::setGentleItemDropAll,
                            "§7Gentle drops for placed blocks");
                    l.toggle(13, Items.GOLDEN_APPLE, "Keep Inventory", config::isKeepInventoryOnDeath, config::setKeepInventoryOnDeath,
                            "§7Keep items on death");
                    // This setter is a lambda rather than a method reference because
                    // VerboseLogger.updateState must run after the flag changes, so the logger
                    // picks up the new value.
                    l.toggle(14, Items.WRITABLE_BOOK, "Verbose Logging", config::isVerboseLogging, v -> {
                        config.setVerboseLogging(v);
                        VerboseLogger.updateState(server);
                    }, "§7Enable detailed debug logging", "§8Shows detailed console output");
                })

                // ── The two per-category spawn-weight pages ─────────────────
                .page("Animal Spawn Control", l -> {
                    // No range is passed to these sliders. The 1-10 scale and the default of 5
                    // appear only in the lore text.
                    l.info(0, Items.PIG_SPAWN_EGG, "§d§l🐾 Animal Spawn Control", "§7Adjust spawn rates by category", "§7Default: 5 (balanced)");
                    l.info(1, Items.BOOK, "§eHow It Works", "§7Higher weight = more frequent spawns", "§71-10 scale, 5 is balanced");
                    l.info(9, Items.WHEAT, "§6§l🌾 Farm Animals", "§7Basic food & resources");
                    // Each slider binds one animal-category weight getter and setter. The
                    // categories sit in separate rows with their info headers.
                    l.slider(10, Items.CHICKEN_SPAWN_EGG, "Farm Animals", config::getFarmAnimalWeight, config::setFarmAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Chicken, Cow, Sheep, Pig");
                    l.info(18, Items.HONEYCOMB, "§c§l⚒ Resource Animals", "§7Special resources");
                    l.slider(19, Items.MOOSHROOM_SPAWN_EGG, "Resource Animals", config::getResourceAnimalWeight, config::setResourceAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Mooshroom, Bee, Goat");
                    l.info(27, Items.SADDLE, "§9§l🏇 Transportation", "§7Rideable animals");
                    l.slider(28, Items.HORSE_SPAWN_EGG, "Mount Animals", config::getMountAnimalWeight, config::setMountAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Horse, Donkey, Camel, Llama, Mule");
                    l.info(36, Items.BONE, "§b§l🐕 Companions", "§7Tameable pets");
                    l.slider(37, Items.CAT_SPAWN_EGG, "Pet Animals", config::getPetAnimalWeight, config::setPetAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Cat, Wolf, Parrot");
                    l.info(39, Items.TOTEM_OF_UNDYING, "§a§l⚡ Utility", "§7Helper mobs");
                    l.slider(40, Items.ALLAY_SPAWN_EGG, "Utility Animals", config::getUtilityAnimalWeight, config::setUtilityAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Allay, Iron Golem, Snow Golem");
                    l.info(42, Items.BAMBOO, "§5§l✨ Rare", "§7Uncommon animals");
                    l.slider(43, Items.FOX_SPAWN_EGG, "Rare Animals", config::getRareAnimalWeight, config::setRareAnimalWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Fox, Panda, Turtle, Rabbit");
                })
                .page("Block Spawn Control", l -> {
                    // Like the animal page, the 1-20 scale and the default of 10 are stated only
                    // in lore. No bounds are passed to the sliders.
                    l.info(0, Items.COMPARATOR, "§6§l🎲 Block Spawn Control", "§7Adjust spawn rates by category", "§7Default: 10 (balanced)");
                    l.info(1, Items.BOOK, "§eHow It Works", "§7Higher weight = more frequent spawns", "§71-20 scale, 10 is balanced");
                    l.info(9, Items.OAK_LOG, "§6§l🌲 Wood Blocks", "§7Logs and planks");
                    l.slider(10, Items.OAK_LOG, "Log Weight", config::getLogWeight, config::setLogWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Oak, Birch, Spruce, Jungle, etc.");
                    l.slider(11, Items.OAK_PLANKS, "Plank Weight", config::getPlankWeight, config::setPlankWeight,
                            CodxMenuButton.Step.of(1, 2), "§7All plank types");
                    l.info(18, Items.IRON_ORE, "§b§l⛏ Mineral Ores", "§7Common and rare ores");
                    l.slider(19, Items.IRON_ORE, "Common Ore Weight", config::getOreWeight, config::setOreWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Coal, Iron, Copper, Gold, etc.");
                    l.slider(20, Items.DIAMOND_ORE, "Rare Ore Weight", config::getRareOreWeight, config::setRareOreWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Diamond, Emerald, Ancient Debris");
                    // WOOL.white() picks the white variant for both the header and the slider
                    // icon.
                    l.info(27, Items.WOOL.white(), "§d§l🎨 Decorative", "§7Wool and structural blocks");
                    l.slider(28, Items.WOOL.white(), "Wool Weight", config::getWoolWeight, config::setWoolWeight,
                            CodxMenuButton.Step.of(1, 2), "§7All wool colors");
                    l.slider(29, Items.STONE_BRICKS, "Structural Weight", config::getStructuralWeight, config::setStructuralWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Stone, Cobble, Dirt, Sand, etc.");
                    l.info(36, Items.POPPY, "§a§l🌿 Nature", "§7Plants and leaves");
                    l.slider(37, Items.POPPY, "Plant Weight", config::getPlantWeight, config::setPlantWeight,
                            CodxMenuButton.Step.of(1, 2), "§7Flowers, Grass, Vines, etc.");
                    l.slider(38, Items.OAK_LEAVES, "Leaves Weight", config::getLeavesWeight, config::setLeavesWeight,
                            CodxMenuButton.Step.of(1, 2), "§7All leaf types");
                })
                // ── Page 6: Drops & Tables (the separate JSON file) ─────────
                .page("Drops & Tables", l -> {
                    // A status button built by dropsIcon, which reports the table mode, disabled
                    // counts and unresolved ids. It has no click handler.
                    l.put(4, CodxMenuButton.of(OneBlockAdminMenu::dropsIcon, null));
                    // The four dictionary buttons open their own menus. Disabling entries happens
                    // there, not on this page.
                    l.action(19, Items.GRASS_BLOCK, "§b§lBlock Dictionary »", c -> OneBlockDictionaryMenu.open(c.player()),
                            "§7Every block with its live spawn", "§7chance — click a block to disable", "§7it for everyone.");
                    l.action(21, Items.ENDER_EYE, "§b§lItem Dictionary »", c -> OneBlockItemDictionaryMenu.open(c.player()),
                            "§7Every possible item drop with its", "§7odds — click to disable.");
                    l.action(23, Items.ZOMBIE_HEAD, "§c§lHostile Mob Dictionary »",
                            c -> OneBlockMobDictionaryMenu.openHostile(c.player()),
                            "§7Every mob the hostile waves can", "§7spawn — click to disable.");
                    l.action(25, Items.EGG, "§a§lFriendly Mob Dictionary »",
                            c -> OneBlockMobDictionaryMenu.openFriendly(c.player()),
                            "§7Every passive & aquatic visitor —", "§7click to disable.");
                    l.action(29, Items.CHEST, "§6§lOpen Table Editor »", c -> OneBlockDropTableMenu.open(c.player()),
                            "§7Adjust custom-table entry weights,", "§7reload after JSON edits, see", "§7unresolved ids.");
                    // This toggle does not go through OneBlockConfig. It reads and writes the
                    // public field on DropTables.get(), so the value lives in the drops file
                    // rather than in the saved server state.
                    l.toggle(31, Items.CONCRETE.lime(), "Custom Table Enabled",
                            () -> DropTables.get().customTableEnabled, v -> {
                                // The field is set first and then saved, so the written file holds
                                // the new value.
                                DropTables.get().customTableEnabled = v;
                                DropTables.save();
                            },
                            "§7Non-empty custom lists replace the", "§7built-in block/item/mob pools.",
                            "§7Players get a warning on join.");
                    l.action(33, Items.WRITABLE_BOOK, "§eReload From File", c -> reloadFromFile(c, server, state, config),
                            "§7Re-read §8config/" + DropTables.path().getFileName(),
                            "§7after editing it by hand — applies", "§7the settings section too.");
                    l.action(35, Items.MAP, "§bExport For Website", c -> exportForWebsite(c, server),
                            "§7Fill §8config/" + DropTables.path().getFileName(),
                            "§7with every block, item and mob on", "§7this server (mods included) plus all",
                            "§7settings — then upload it to the", "§7website and edit it visually.",
                            "§7Same as §f/oneblock export§7.");
                })

                // ── Page 7: Dimensions (Nether / End) ──────────────────────
                .page("Dimensions", l -> {
                    // A header in slot 4. The Nether controls fill the row from slot 18 and the
                    // End controls the row from slot 36.
                    l.info(4, Items.NETHER_STAR, "§d§l🌀 Dimension Reset",
                            "§7Void or restore the Nether / End.",
                            "§7Voiding wipes a dimension so it", "§7regenerates as empty void (backed up first).",
                            "§c§lAll changes apply on server restart.");
                    l.action(8, Items.NETHER_STAR, "§5§lStructure Dungeons »", c -> OneBlockDungeonMenu.open(c.player()),
                            "§7The optional dungeon dimensions and",
                            "§7the portals that lead into them.");
                    // Each call builds three slots from the header slot: status at +0, void at +2
                    // and restore at +4. That gives the Nether 18, 20 and 22, and the End 36, 38
                    // and 40.
                    dimensionControls(l, server, "nether", 18, Items.NETHERRACK, "§c§l🔥 Nether", Items.MAGMA_BLOCK);
                    dimensionControls(l, server, "end", 36, Items.END_STONE, "§5§l🌌 End", Items.DRAGON_HEAD);
                })

                // ── Page: One OneBlock per dimension ────────────────────────
                .page("One Block Per Dimension", l -> {
                    l.info(4, Items.ENDER_EYE, "§b§l🌍 One Block Per Dimension",
                            "§7A second (and third) OneBlock in the",
                            "§7Nether and the End, on top of the one", "§7in the Overworld.");
                    l.toggle(19, Items.ENDER_PEARL, "Per-Dimension OneBlocks",
                            config::isPerDimensionOneBlocks, v -> {
                                config.setPerDimensionOneBlocks(v);
                                // Turning the option off only stores the flag. No sweep runs and
                                // nothing else is undone here.
                                if (v) {
                                    // Apply the freshly enabled mode to everyone already online.
                                    DimensionOneBlocks.sweepOnline(server);
                                }
                            },
                            "§7ON: you also get a OneBlock in the", "§7Nether and the End",
                            "§7OFF: only the Overworld one");
                    // Restricts blocks to their native dimension. The lore notes that crafted
                    // blocks still appear everywhere.
                    l.toggle(21, Items.NETHERRACK, "Native Blocks Only",
                            config::isDimensionRestrictedBlocks, config::setDimensionRestrictedBlocks,
                            "§7ON: a OneBlock never gives a block that",
                            "§7belongs to a different dimension —", "§7no grass or iron in the Nether",
                            "§8Crafted blocks (planks, wool, bricks)", "§8still appear everywhere.");
                    l.toggle(23, Items.BEDROCK, "Hand Over As Item",
                            config::isGrantDimensionOneBlockAsItem, config::setGrantDimensionOneBlockAsItem,
                            "§7ON: you get a §bOne Block§7 item to", "§7right-click wherever you like",
                            "§7OFF: it is placed in front of you the", "§7moment you arrive");
                    // 0 is formatted as "off", and the lore says it disables the rule. Any other
                    // value is shown with its unit, for example 250 as "250 blocks". The range is
                    // 0 to 100000, stepping by 10 or 50.
                    l.adjustInt(25, Items.COMPASS, "Min Placement Distance",
                            config::getMinOneBlockDistance, config::setMinOneBlockDistance,
                            CodxMenuButton.Step.of(10, 50).range(0, 100_000).format(
                                    v -> v == 0 ? "off" : v + " blocks"),
                            "§7How far apart two players' OneBlocks",
                            "§7must be. §80 turns the rule off.");
                    l.info(37, Items.GRASS_BLOCK, "§a§l🗺 World Creation",
                            "§7Client-side, read from the config file.");
                    // The lore says this value is read client-side from the config file and only
                    // affects worlds created afterwards.
                    l.toggle(40, Items.GRASS_BLOCK, "Default World Type",
                            config::isDefaultWorldTypeOneBlock, config::setDefaultWorldTypeOneBlock,
                            "§7ON: 'OneBlock' is pre-selected on the", "§7Create New World screen",
                            "§8Every other world type is still there.",
                            "§8Takes effect in the next world you make.");
                })

                // ── Page: Player management ─────────────────────────────────
                .page("Manage Players", l -> {
                    l.info(4, Items.PLAYER_HEAD, "§b§l👥 Manage Players",
                            "§7View each player's stats and the", "§7location of their OneBlock, and remove",
                            "§7a OneBlock so it stops respawning", "§7(for players who have left or are banned).");
                    // Player management lives in OneBlockPlayerMenu. This page is only a header
                    // and a link.
                    l.action(22, Items.WRITABLE_BOOK, "§e§lOpen Player List »", c -> OneBlockPlayerMenu.open(c.player()),
                            "§7Browse all registered players");
                })
                .open(player);
    }

    /** A navigation button on the overview that jumps to another page. */
    private static void hub(CodxMenuLayout l, int slot, Item icon, String title, int page, String... lore) {
        // Copies the caller's lore and appends a blank line and a click hint. Two lore lines
        // become four: both lines, an empty string, then "Click to open".
        String[] fullLore = new String[lore.length + 2];
        System.arraycopy(lore, 0, fullLore, 0, lore.length);
        fullLore[lore.length] = "";
        fullLore[lore.length + 1] = "§eClick to open »";
        // The lambda captures page, and gotoPage switches within the current paged menu instead of
        // opening a new one.
        l.action(slot, icon, title, c -> c.gotoPage(page), fullLore);
    }

    /**
     * The shared operator gate, used by canUse, the reload and export helpers and the private
     * confirm overload. It is package-visible, so other classes in this package can call it too.
     */
    static boolean isOp(ServerPlayer p) {
        MinecraftServer s = p.level().getServer();
        // The singleplayer host always passes, even without gamemaster permission; a LAN guest
        // does not. If the server is null, the check falls through to the permission test.
        if (s != null && s.isSingleplayer() && s.isSingleplayerOwner(p.nameAndId())) return true;
        // Everyone who is not the singleplayer host needs the gamemaster command permission.
        return p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    // === Manual config-file workflow =======================================
    // The drops/spawn-table JSON stays hand-editable; these two actions bridge
    // the file to the menu without requiring a server restart.

    /** Reloads the drops file (and its settings) from disk into the live state. */
    static void reloadFromFile(CodxMenuClick click, MinecraftServer server,
                                       StateSaverAndLoader state, OneBlockConfig config) {
        // The check is repeated at click time because this helper is package-visible and could be
        // called from outside the gated menu.
        if (!isOp(click.player())) {
            click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can reload the file."));
            return;
        }
        // The drops file is re-read first. applySettings then copies its settings section into the
        // live config and returns a flag that decides what follows.
        DropTables.reload();
        boolean applied = DropTables.applySettings(config);
        // Only when settings were applied is the state flagged for saving and the logger
        // refreshed. A reload that applies no settings leaves the saved state as it was.
        if (applied) {
            state.setDirty();
            VerboseLogger.updateState(server); // the file may have flipped verboseLogging
        }
        click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Reloaded §f"
                + DropTables.path().getFileName() + "§7" + (applied ? " §7(settings applied)" : "") + "."));
    }

    /** Fills the drops file with the site-ready export, so it can be uploaded and edited. */
    private static void exportForWebsite(CodxMenuClick click, MinecraftServer server) {
        // The same click-time operator check as in reloadFromFile, with its own message.
        if (!isOp(click.player())) {
            click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can export the file."));
            return;
        }
        // Any exception from the export is caught and its message sent to the player, so a failure
        // does not escape the click handler. A null message prints as "null" through string
        // concatenation.
        try {
            // The result carries counts of blocks, items, mobs and players, which are reported
            // back to the player in a single line.
            OneBlockExporter.Result result = OneBlockExporter.export(server);
            click.player().sendSystemMessage(Component.literal("§a[OneBlock] §7Exported §e" + result.blocks()
                    + "§7 blocks, §e" + result.items() + "§7 items, §e" + result.mobs()
                    + "§7 mobs and §e" + result.players() + "§7 player(s) to §f"
                    + DropTables.path().getFileName() + "§7."));
            click.player().sendSystemMessage(Component.literal("§7Upload §fconfig/"
                    + DropTables.path().getFileName() + "§7 to the OneBlock website to customize it."));
        } catch (Exception e) {
            click.player().sendSystemMessage(Component.literal("§c[OneBlock] Export failed: " + e.getMessage()));
        }
    }

    // === Dynamic status icons ===============================================

    private static ItemStack overviewIcon() {
        // The lore is built fresh on each call. Two fixed hint lines and a blank line come first,
        // then the drop mode, then the disabled count if there is one.
        List<String> lore = new ArrayList<>();
        lore.add("§7Pick a section below, or use the");
        lore.add("§7arrows to flip through all pages.");
        lore.add("");
        // anyCustomActive decides the mode line. When it is true, the table name from DropTables
        // is shown with a warning marker.
        if (DropTables.anyCustomActive()) {
            lore.add("§6⚠ Custom drop table active: §f" + DropTables.tableName());
        } else {
            lore.add("§7Drops: §aDefault progression");
        }
        int disabled = DropTables.disabledCount();
        // A zero count adds no line, so an untouched server shows only the mode.
        if (disabled > 0) lore.add("§7Blocks disabled by operators: §c" + disabled);
        // The stack is a single command block carrying the title and the collected lore.
        return MenuStacks.of(Items.COMMAND_BLOCK, 1, "§6§lOneBlock Admin", lore);
    }

    /**
     * Shows one of three modes, then the disabled counts. Unlike overviewIcon, the counts line is
     * always added, even when every count is zero.
     */
    private static ItemStack dropsIcon() {
        List<String> lore = new ArrayList<>();
        if (DropTables.anyCustomActive()) {
            lore.add("§7Mode: §6Custom table §7(§f" + DropTables.tableName() + "§7)");
        } else if (DropTables.get().customTableEnabled) {
            lore.add("§7Mode: §eenabled, but all lists empty");
            lore.add("§7— defaults still apply.");
        } else {
            lore.add("§7Mode: §aDefault progression");
        }
        // The block, item and mob counts come from three separate DropTables calls and are joined
        // into one line.
        lore.add("§7Disabled by operators: §c" + DropTables.disabledCount() + "§7 blocks, §c"
                + DropTables.disabledItemCount() + "§7 items, §c" + DropTables.disabledMobCount() + "§7 mobs");
        // The unresolved-ids warning is added only when the list is non-empty, and it shows that
        // list's size.
        if (!DropTables.unresolvedIds().isEmpty()) {
            lore.add("§c⚠ " + DropTables.unresolvedIds().size() + " unresolved id(s) in the table");
        }
        lore.add("");
        lore.add("§7Players browse the dictionary with");
        lore.add("§7§f/oneblock dictionary§7.");
        return MenuStacks.of(Items.ENDER_EYE, 1, "§e§l✦ Drops & Tables", lore);
    }

    // === Dimension controls =================================================

    private static void dimensionControls(CodxMenuLayout l, MinecraftServer server, String name, int headerSlot,
                                          Item headerItem, String headerTitle, Item voidItem) {
        // The display name, void flag, backup presence and pending action are all read once, when
        // this layout is built.
        String disp = DimensionResetManager.displayName(name);
        boolean voided = DimensionResetManager.isVoid(name);
        boolean hasBackup = DimensionResetManager.hasBackup(server, name);
        DimensionResetManager.Pending pending = DimensionResetManager.pending(server, name);
        // VOID and RESTORE get a restart note. Any other Pending value falls to default and shows
        // as "none".
        String pendingStr = switch (pending) {
            case VOID -> "§evoid (on restart)";
            case RESTORE -> "§erestore (on restart)";
            default -> "§7none";
        };

        l.info(headerSlot, headerItem, headerTitle,
                "§7Generation: " + (voided ? "§cVOID" : "§aNORMAL"),
                "§7Backup: " + (hasBackup ? "§ayes" : "§7none"),
                "§7Pending: " + pendingStr);

        // The void button opens the private confirm overload, which checks the operator. On
        // confirm, requestVoid gets the server from the confirming player and reports success or
        // error to that player through the two callbacks.
        l.action(headerSlot + 2, voidItem, "§cVoid " + disp,
                c -> openConfirm(c.player(), "§c§lVoid " + disp + "?",
                        List.of("§7Back up & delete all saved", "§7" + disp + " data — regenerates empty.",
                                "", "§c§lServer restart required."),
                        p -> DimensionResetManager.requestVoid(p.level().getServer(), name,
                                () -> p.sendSystemMessage(Component.literal("§a[OneBlock] §7The " + disp + " will be voided on the next restart.")),
                                e -> p.sendSystemMessage(Component.literal("§c[OneBlock] " + e)))),
                "§7Wipe the " + disp + " so it regenerates", "§7as empty void. Backs it up first.",
                "§8Requires a server restart.");

        // Restore is offered only when a backup existed at build time. Otherwise the same slot
        // shows a barrier explaining that voiding creates the backup first.
        if (hasBackup) {
            l.action(headerSlot + 4, Items.GRASS_BLOCK, "§aRestore " + disp,
                    c -> openConfirm(c.player(), "§a§lRestore " + disp + "?",
                            List.of("§7Delete the current " + disp + " and", "§7restore it from the backup.",
                                    "", "§c§lServer restart required."),
                            p -> DimensionResetManager.requestRestore(p.level().getServer(), name,
                                    () -> p.sendSystemMessage(Component.literal("§a[OneBlock] §7The " + disp + " will be restored on the next restart.")),
                                    e -> p.sendSystemMessage(Component.literal("§c[OneBlock] " + e)))),
                    "§7Bring the " + disp + " back from its", "§7backup and resume normal generation.",
                    "§8Requires a server restart.");
        } else {
            // An info slot, not an action, so clicking it with no backup does nothing.
            l.info(headerSlot + 4, Items.BARRIER, "§8Restore " + disp,
                    "§7No backup yet.", "§7Void it first to create one.");
        }
    }

    /** Confirms a destructive action, then returns to the admin menu. */
    private static void openConfirm(ServerPlayer player, String title, List<String> whatItWillDo, Consumer<ServerPlayer> onConfirm) {
        // Only the dimension buttons come here; like reloadFromFile, they refuse a non-operator at click time.
        if (!isOp(player)) {
            player.sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can void or restore a dimension."));
            return;
        }
        // Delegates with OneBlockAdminMenu::open as the return screen, so after Confirm or Cancel
        // the panel is rebuilt by open.
        openConfirm(player, title, whatItWillDo, onConfirm, OneBlockAdminMenu::open);
    }

    /** Confirms an action, then returns the player to {@code returnScreen} (lets sub-menus come back to themselves). */
    static void openConfirm(ServerPlayer player, String title, List<String> whatItWillDo,
                                    Consumer<ServerPlayer> onConfirm,
                                    Consumer<ServerPlayer> returnScreen) {
        // Three rows give 27 slots: the description sits in slot 4 of the top row, with Confirm at
        // 11 and Cancel at 15 in the middle row.
        CodxMenu.simple(title).rows(3).layout(l -> {
            // The description list is turned into an array to fill the varargs lore parameter.
            l.info(4, Items.PAPER, title, whatItWillDo.toArray(new String[0]));
            l.action(11, Items.CONCRETE.lime(), "§a§lConfirm", c -> {
                // onConfirm runs before returnScreen, so its messages are sent before the next
                // screen opens. This overload checks no permission itself; the private overload
                // checks before delegating.
                onConfirm.accept(c.player());
                returnScreen.accept(c.player());
            }, "§7Apply this change");
            // Cancel only opens the return screen and never runs onConfirm.
            l.action(15, Items.CONCRETE.red(), "§c§lCancel", c -> returnScreen.accept(c.player()),
                    "§7Go back, no changes");
        }).open(player);
    }
}

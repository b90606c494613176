/*
 * Builds the OneBlock guide as a written-book item and gives it to players. The text for every
 * page is assembled on each call, and several pages include live values from the server's OneBlock
 * config, such as chances and break thresholds. This means a new book always reflects the current
 * settings. giveGuidebook first scans the player's inventory for an existing guide and swaps in a
 * freshly built copy. Only when none is found does it add a new book, dropping it at the player's
 * position if the inventory has no room. A stack counts as the guide only when its written-book
 * title equals the fixed title.
 */
package lynk.oneblock.util;

import java.util.ArrayList;
import java.util.List;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

public class GuidebookUtil {

    private static final String BOOK_TITLE = "OneBlock Guide";
    private static final String BOOK_AUTHOR = "OneBlock Mod";

    public static ItemStack createGuidebook(ServerPlayer player) {
        // Reads the config from the persistent state of the player's server, so each new copy of
        // the book shows the values current at that moment.
        OneBlockConfig config = StateSaverAndLoader.getServerState(player.level().getServer()).getConfig();

        List<String> pages = new ArrayList<>();

        pages.add(page("§l§nWelcome to OneBlock!§r\n\n" +
            "You start on a single block floating in the void. " +
            "Break it, and it respawns as something new!\n\n" +
            "§7Your goal:§r Survive, progress, and build your island from nothing.\n\n" +
            "§7Tip:§r Don't fall off!"));

        pages.add(page("§l§nBasic Mechanics§r\n\n" +
            "§7The OneBlock:§r\n" +
            "• Breaks → Respawns instantly\n" +
            "• Changes to random blocks\n" +
            "• Tracks your progress\n\n" +
            "§7Building:§r\n" +
            "Place blocks around to expand your island!"));

        // The progression cap is added by string concatenation. Changing the cap in the config
        // changes this page for books made after the change.
        pages.add(page("§l§nBlock Progression§r\n\n" +
            "Blocks are §lrandom§r based on:\n\n" +
            "§7Break Count:§r Better pool as you progress\n\n" +
            "Early: Dirt, wood, stone\n" +
            "Mid: Ores, rare blocks\n" +
            "Late: Diamonds, netherite\n\n" +
            "§7Full pool at §e" + config.getProgressionCap() + "§7 breaks§r"));

        pages.add(page("§l§nMob Waves§r\n\n" +
            "§7Enemy Waves:§r\n" +
            "Hostile mobs spawn periodically. Watch for warnings!\n\n" +
            "§7Friendly Waves:§r\n" +
            "Animals spawn to help you build farms.\n\n" +
            "§7Aquatic Waves:§r\n" +
            "Build a 3×3 water pool beneath for fish & dolphins!"));

        pages.add(page("§l§nResource Drops§r\n\n" +
            "The OneBlock drops:\n" +
            "• §7Blocks§r for building\n" +
            "• §eItems§r and tools\n" +
            "• §bChests§r with loot\n" +
            "• §dRare spawners§r\n\n" +
            "§7Gravity blocks & plants need\na block beneath to place safely!"));

        // String.format fills the seven %d placeholders in order from the seven getters below.
        // Each value is shown as 1/N, so a chance value of 50 renders as "1/50". The last argument
        // fills the "After %d+ breaks" footnote. If a placeholder is added without a matching
        // argument, String.format throws.
        pages.add(page(String.format(
            "§l§nChances Per Break§r\n\n" +
            "• Enemy Wave: §c1/%d§r\n" +
            "• Friendly Wave: §a1/%d§r\n" +
            "• Item Drop: §e1/%d§r\n" +
            "• Water Bucket: §b1/%d§r\n" +
            "• Lava Bucket: §61/%d§r\n" +
            "• Portal Frame§7*§r: §d1/%d§r\n\n" +
            "§7*After %d+ breaks§r",
            config.getEnemyWaveChance(),
            config.getFriendlyWaveChance(),
            config.getItemDropChance(),
            config.getWaterBucketChance(),
            config.getLavaBucketChance(),
            config.getEndPortalFrameChance(),
            config.getEndPortalFrameRequirement()
        )));

        pages.add(page("§l§nBiome System§r\n\n" +
            "§7Automatic Cycling:§r\n" +
            "Your biome changes as you progress.\n\n" +
            "§7Manual Change:§r\n" +
            "§b/setbiome <biome>§r\n\n" +
            "§7Voting (Multiplayer):§r\n" +
            "§b/votebiome <biome>§r"));

        pages.add(page("§l§nUseful Commands§r\n\n" +
            "§b/oneblock version§r - Mod info\n" +
            "§b/oneblock guide§r - Get this book\n" +
            "§b/oneblock admin§r - Admin panel\n" +
            "§b/oneblock leaderboard§r - Stats\n" +
            "§b/setbiome <biome>§r - Change biome\n" +
            "§b/votebiome <biome>§r - Vote (MP)\n\n" +
            "§7(MP = Multiplayer only)§r"));

        pages.add(page("§l§nNether & End§r\n\n" +
            "§7Building Portals:§r\n" +
            "Get obsidian & frames from the OneBlock!\n\n" +
            "§7The Nether:§r\n" +
            "Void world - bring blocks!\n\n" +
            "§7The End:§r\n" +
            "Void world - craft carefully!"));

        pages.add(page("§l§nMultiplayer Mode§r\n\n" +
            "§7Each player gets:§r\n" +
            "• Their own OneBlock\n" +
            "• Independent progress\n" +
            "• Personal island\n\n" +
            "§7Cooperation:§r\n" +
            "Visit others, trade resources, build together!"));

        pages.add(page("§l§nAdvanced Tips§r\n\n" +
            "§7Efficiency:§r\n" +
            "• Use Efficiency tools\n" +
            "• Build mob farms\n" +
            "• Automate with redstone\n\n" +
            "§7Safety:§r\n" +
            "• Build platforms below\n" +
            "• Light up your island\n" +
            "• Keep backup tools!"));

        pages.add(page("§l§nServer Admin§r\n\n" +
            "§7For Server Operators:§r\n\n" +
            "§b/oneblock admin§r\n" +
            "Opens a GUI with:\n" +
            "• Wave spawn rates\n" +
            "• Drop chances\n" +
            "• Animal weights\n" +
            "• Visual effects\n" +
            "• And much more!\n\n" +
            "§7Customize everything!§r"));

        pages.add(page("§l§nFinal Tips§r\n\n" +
            "§71.§r Enjoy the journey!\n\n" +
            "§72.§r Experiment with farms\n\n" +
            "§73.§r Share with friends\n\n" +
            "§74.§r Check §b/oneblock version§r for updates\n\n" +
            "§e§lGood luck and have fun!§r"));

        // Create written book item
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);

        // Create book content
        List<Filterable<Component>> bookPages = new ArrayList<>();
        // The § codes are kept inside literal text and act as legacy formatting codes when the
        // page is shown. passThrough uses the same text for both the filtered and unfiltered
        // version of the page.
        for (String pageText : pages) {
            bookPages.add(Filterable.passThrough(Component.literal(pageText)));
        }

        // The title, also stored as a pass-through Filterable, is what isGuidebookStack later
        // compares. Generation 0 marks the book as an original copy, and resolved true marks the
        // page components as already resolved.
        WrittenBookContent bookContent = new WrittenBookContent(
            Filterable.passThrough(BOOK_TITLE),
            BOOK_AUTHOR,
            0, // generation
            bookPages,
            true // resolved
        );

        // Without this component the stack would be a written book with no content, and
        // isGuidebookStack would not recognise it.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, bookContent);
        return book;
    }

    /**
     * Returns its argument unchanged. It serves only as a single place to add per-page processing
     * later.
     */
    private static String page(String content) {
        return content;
    }

    /**
     * Returns true on every path, whether it replaced a book, added one or dropped one.
     */
    public static boolean giveGuidebook(ServerPlayer player) {
        // Check if player already has guidebook
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (isGuidebookStack(stack)) {
                // Replace with fresh copy
                player.getInventory().setItem(i, createGuidebook(player));
                return true;
            }
        }

        // Give new guidebook
        ItemStack book = createGuidebook(player);
        // Inventory.add returns false when the stack cannot fit. In that case the book is dropped
        // into the world at the player's location so it is not lost.
        boolean added = player.getInventory().add(book);
        if (!added) {
            player.spawnAtLocation(player.level(), book);
        }
        return true;
    }

    public static boolean isGuidebookStack(ItemStack stack) {
        if (!stack.is(Items.WRITTEN_BOOK)) return false;

        var content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) return false;

        // Matches on the raw title only, so any written book whose title is exactly "OneBlock
        // Guide" counts as the guide, whoever wrote it.
        return BOOK_TITLE.equals(content.title().raw());
    }
}

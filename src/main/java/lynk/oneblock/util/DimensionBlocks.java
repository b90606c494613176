/*
 * Decides which blocks may appear in which dimension, and supplies the starter and platform block
 * and a readable name for each dimension. allowedIn checks a block in two ways. Vanilla blocks are
 * looked up in three fixed sets of block paths. Blocks from any namespace are also matched by
 * substring rules on their path through isNetherName and isEndName. The sets are built once when
 * the class loads and are only read afterwards. The other methods are plain lookups on the three
 * vanilla dimension keys and use no shared state.
 */
package lynk.oneblock.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Shared "which blocks belong in which dimension" rules.
 */
public final class DimensionBlocks {

    private DimensionBlocks() {}

    /**
     * Each set holds bare block paths without the "minecraft:" namespace, because allowedIn
     * compares them against id.getPath().
     */
    private static final Set<String> NETHER = split(
        "ancient_debris basalt blackstone chiseled_nether_bricks cracked_nether_bricks crimson_fungus crimson_nylium crimson_roots crimson_stem fire glowstone magma_block nether_gold_ore nether_quartz_ore nether_sprouts nether_wart nether_wart_block netherrack red_nether_bricks shroomlight soul_fire soul_sand soul_soil twisting_vines warped_fungus warped_nylium warped_roots warped_stem warped_wart_block weeping_vines");
    private static final Set<String> END = split(
        "chorus_plant dragon_egg end_gateway end_stone");
    private static final Set<String> OVERWORLD = split(
        "acacia_leaves acacia_log allium amethyst_block azalea azalea_leaves azure_bluet bamboo beehive big_dripleaf big_dripleaf_stem birch_leaves birch_log blue_ice blue_orchid brown_mushroom_block budding_amethyst bush cactus cactus_flower cave_vines cave_vines_plant cherry_leaves cherry_log cinnabar clay closed_eyeblossom coal_ore coarse_dirt cocoa copper_ore cornflower creaking_heart dandelion dark_oak_leaves dark_oak_log dead_bush deepslate_coal_ore deepslate_copper_ore deepslate_diamond_ore deepslate_emerald_ore deepslate_gold_ore deepslate_iron_ore deepslate_lapis_ore deepslate_redstone_ore diamond_ore dripstone_block emerald_ore fern firefly_bush flowering_azalea flowering_azalea_leaves glow_lichen gold_ore grass grass_block hanging_roots ice infested_deepslate infested_stone iron_ore jungle_leaves jungle_log kelp lapis_ore large_fern leaf_litter lilac lily_of_the_valley lily_pad mangrove_leaves mangrove_log mangrove_propagule mangrove_roots melon moss_block moss_carpet mossy_cobblestone mud mushroom_stem mycelium oak_leaves oak_log orange_terracotta orange_tulip oxeye_daisy packed_ice pale_moss_block pale_moss_carpet pale_oak_leaves pale_oak_log peony pink_petals pink_tulip podzol pointed_dripstone poppy potent_sulfur powder_snow pumpkin red_mushroom_block red_sand red_sandstone red_shrub red_tulip redstone_ore rooted_dirt rose_bush sand sandstone sculk_vein sea_pickle seagrass short_dry_grass short_grass small_dripleaf smooth_basalt snow_block spore_blossom spruce_leaves spruce_log sugar_cane sulfur sulfur_spike sunflower sweet_berry_bush tall_dry_grass tall_grass terracotta water white_terracotta white_tulip wildflowers");

    private static Set<String> split(String ids) {
        // Splits on single spaces, so two spaces in a row would add an empty string to the set.
        // Since the result is a HashSet, a repeated name is stored only once.
        return new HashSet<>(Arrays.asList(ids.split(" ")));
    }

    /** Whether the block (via path) is Nether-themed. Includes modded namespaces. */
    public static boolean isNetherName(String path) {
        // Works on the path alone, so it gives the same answer for every namespace. For example,
        // "netherite_block" starts with "nether" and counts as Nether, while "soul_lantern" passes
        // through the "soul_" prefix.
        return path.startsWith("nether")
                || path.contains("crimson")
                || path.contains("warped")
                || path.startsWith("basalt")
                || path.contains("blackstone")
                || path.startsWith("soul_")
                || path.startsWith("magma")
                || path.equals("shroomlight")
                || path.equals("glowstone");
    }

    /**
     * Prefix and substring match, so "end_rod", "purpur_pillar" and "chorus_flower" all count as
     * End blocks, whatever their namespace.
     */
    public static boolean isEndName(String path) {
        return path.startsWith("end_") || path.contains("purpur") || path.contains("chorus");
    }

    /**
     * Whether the given block belongs in the given dimension. Vanilla blocks are checked
     * against explicit sets; modded blocks fall back to path heuristics. Only Nether/End
     * restrictions apply to non-vanilla blocks — modded blocks are otherwise allowed.
     */
    public static boolean allowedIn(Block block, ResourceKey<Level> level) {
        // Null inputs, or a block with no registry id, fail open: the block is allowed rather than
        // rejected.
        if (block == null || level == null) return true;
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (id == null) return true;
        String path = id.getPath();
        boolean vanilla = "minecraft".equals(id.getNamespace());

        // The name rules apply to every block, and the fixed sets only to vanilla ones. A vanilla
        // block can therefore be classed as Nether by either route.
        boolean isNether = isNetherName(path) || (vanilla && NETHER.contains(path));
        boolean isEnd = isEndName(path) || (vanilla && END.contains(path));
        // A block that is already Nether or End can never also be Overworld. As a result, each
        // block ends up in at most one category.
        boolean isOverworld = !isNether && !isEnd && vanilla && OVERWORLD.contains(path);

        // Worked example: vanilla "stone" is in no set and matches no name rule, so it is allowed
        // everywhere. Vanilla "oak_log" is only Overworld, so in the Nether it reaches the next
        // check and returns false.
        if (!isNether && !isEnd && !isOverworld) return true; // general/modded: allowed everywhere
        if (Level.NETHER.equals(level)) return isNether;
        if (Level.END.equals(level)) return isEnd;
        if (Level.OVERWORLD.equals(level)) return isOverworld;
        // Any other dimension key accepts every block, even ones classed as Nether, End or
        // Overworld.
        return true; // modded dims
    }

    /** Starter block for each vanilla dimension; grass block otherwise. */
    public static Block starterBlock(ResourceKey<Level> level) {
        // Null or unknown dimension keys fall through to grass block.
        if (Level.NETHER.equals(level)) return Blocks.NETHERRACK;
        if (Level.END.equals(level)) return Blocks.END_STONE;
        return Blocks.GRASS_BLOCK;
    }

    /** Readable name of a dimension. */
    public static String displayName(ResourceKey<Level> level) {
        if (level == null) return "this dimension";
        if (Level.NETHER.equals(level)) return "the Nether";
        if (Level.END.equals(level)) return "the End";
        if (Level.OVERWORLD.equals(level)) return "the Overworld";
        // For non-vanilla dimensions this shows the full identifier, namespace included.
        return level.identifier().toString();
    }

    /** Platform block per dimension; Overworld stays grass_block. */
    public static Block platformBlock(ResourceKey<Level> level) {
        // Returns the same block as starterBlock for every dimension key.
        if (Level.NETHER.equals(level)) return Blocks.NETHERRACK;
        if (Level.END.equals(level)) return Blocks.END_STONE;
        return Blocks.GRASS_BLOCK;
    }
}

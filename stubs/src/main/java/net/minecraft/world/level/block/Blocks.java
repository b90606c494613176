// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;

/** The blocks the mod names, each registered under its vanilla id with its item form. */
public final class Blocks {
    public static final Block AIR = reg("air", new Block(p().air()));
    public static final Block WATER = reg("water", new Block(p().fluid().strength(100f)));
    /**
     * Only logs, stems, hyphae, planks, leaves and wool carry tags here; in the game most blocks
     * also belong to tags such as minecraft:mineable/pickaxe or minecraft:dirt, so a tag test on
     * stone, dirt or sand is false in this stub but true in the game.
     */
    public static final Block STONE = reg("stone", new Block(p().strength(1.5f)));
    public static final Block DIRT = reg("dirt", new Block(p().strength(0.5f)));
    /**
     * A plain Block here; the game's grass block is its own class with a snowy state.
     */
    public static final Block GRASS_BLOCK = reg("grass_block", new Block(p().strength(0.6f)));
    public static final Block SAND = reg("sand", new FallingBlock(p().strength(0.5f)));
    public static final Block RED_SAND = reg("red_sand", new FallingBlock(p().strength(0.5f)));
    public static final Block GRAVEL = reg("gravel", new FallingBlock(p().strength(0.6f)));
    public static final Block CLAY = reg("clay", new Block(p().strength(0.6f)));
    public static final Block DIORITE = reg("diorite", new Block(p().strength(1.5f)));
    public static final Block ANDESITE = reg("andesite", new Block(p().strength(1.5f)));
    public static final Block GRANITE = reg("granite", new Block(p().strength(1.5f)));
    public static final Block DEEPSLATE = reg("deepslate", new Block(p().strength(3.0f)));
    public static final Block COBBLESTONE = reg("cobblestone", new Block(p().strength(2.0f)));
    public static final Block STONE_BRICKS = reg("stone_bricks", new Block(p().strength(1.5f)));
    /**
     * A plain Block here; the game's logs and stems are pillar blocks with an axis property, which
     * this Block type does not declare.
     */
    public static final Block OAK_LOG = reg("oak_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block BIRCH_LOG = reg("birch_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block SPRUCE_LOG = reg("spruce_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block JUNGLE_LOG = reg("jungle_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block ACACIA_LOG = reg("acacia_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block CHERRY_LOG = reg("cherry_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block MANGROVE_LOG = reg("mangrove_log", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block OAK_PLANKS = reg("oak_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block BIRCH_PLANKS = reg("birch_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block SPRUCE_PLANKS = reg("spruce_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block JUNGLE_PLANKS = reg("jungle_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block ACACIA_PLANKS = reg("acacia_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block CHERRY_PLANKS = reg("cherry_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block COAL_ORE = reg("coal_ore", new Block(p().strength(3.0f)));
    public static final Block IRON_ORE = reg("iron_ore", new Block(p().strength(3.0f)));
    public static final Block COPPER_ORE = reg("copper_ore", new Block(p().strength(3.0f)));
    public static final Block GOLD_ORE = reg("gold_ore", new Block(p().strength(3.0f)));
    public static final Block REDSTONE_ORE = reg("redstone_ore", new Block(p().strength(3.0f)));
    public static final Block LAPIS_ORE = reg("lapis_ore", new Block(p().strength(3.0f)));
    public static final Block DIAMOND_ORE = reg("diamond_ore", new Block(p().strength(3.0f)));
    public static final Block EMERALD_ORE = reg("emerald_ore", new Block(p().strength(3.0f)));
    public static final Block ANCIENT_DEBRIS = reg("ancient_debris", new Block(p().strength(30.0f)));
    public static final Block OAK_LEAVES = reg("oak_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block BIRCH_LEAVES = reg("birch_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block SPRUCE_LEAVES = reg("spruce_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block JUNGLE_LEAVES = reg("jungle_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block ACACIA_LEAVES = reg("acacia_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block CHERRY_LEAVES = reg("cherry_leaves", new LeavesBlock(p().strength(0.2f).notFull().waterloggable().tag(BlockTags.LEAVES)));
    public static final Block SHORT_GRASS = reg("short_grass", new Block(p().open().strength(0f).replaceable()));
    public static final Block TALL_GRASS = reg("tall_grass", new Block(p().open().strength(0f).replaceable()));
    public static final Block FERN = reg("fern", new Block(p().open().strength(0f).replaceable()));
    public static final Block DANDELION = reg("dandelion", new Block(p().open().strength(0f)));
    public static final Block POPPY = reg("poppy", new Block(p().open().strength(0f)));
    public static final Block OAK_SAPLING = reg("oak_sapling", new Block(p().open().strength(0f)));
    public static final Block BIRCH_SAPLING = reg("birch_sapling", new Block(p().open().strength(0f)));
    public static final Block CHERRY_SAPLING = reg("cherry_sapling", new Block(p().open().strength(0f)));
    public static final Block BAMBOO_SAPLING = reg("bamboo_sapling", new Block(p().open().strength(0f)));
    public static final Block DEAD_BUSH = reg("dead_bush", new Block(p().open().strength(0f).replaceable()));
    public static final Block SWEET_BERRY_BUSH = reg("sweet_berry_bush", new Block(p().open().strength(0f)));
    public static final Block LILY_PAD = reg("lily_pad", new Block(p().open().strength(0f)));
    public static final Block VINE = reg("vine", new Block(p().open().strength(0f).replaceable()));
    public static final Block CACTUS = reg("cactus", new Block(p().notFull().strength(0.4f)));
    public static final Block BAMBOO = reg("bamboo", new Block(p().notFull().strength(1.0f)));
    public static final Block COBWEB = reg("cobweb", new Block(p().open().strength(4.0f)));
    public static final Block NETHERRACK = reg("netherrack", new Block(p().strength(0.4f)));
    public static final Block SOUL_SAND = reg("soul_sand", new Block(p().strength(0.5f)));
    public static final Block SOUL_SOIL = reg("soul_soil", new Block(p().strength(0.5f)));
    public static final Block BASALT = reg("basalt", new Block(p().strength(1.25f)));
    public static final Block SMOOTH_BASALT = reg("smooth_basalt", new Block(p().strength(1.25f)));
    public static final Block BLACKSTONE = reg("blackstone", new Block(p().strength(1.5f)));
    public static final Block POLISHED_BLACKSTONE = reg("polished_blackstone", new Block(p().strength(2.0f)));
    public static final Block POLISHED_BLACKSTONE_BRICKS = reg("polished_blackstone_bricks", new Block(p().strength(1.5f)));
    public static final Block NETHER_QUARTZ_ORE = reg("nether_quartz_ore", new Block(p().strength(3.0f)));
    public static final Block NETHER_GOLD_ORE = reg("nether_gold_ore", new Block(p().strength(3.0f)));
    public static final Block NETHER_BRICKS = reg("nether_bricks", new Block(p().strength(2.0f)));
    public static final Block RED_NETHER_BRICKS = reg("red_nether_bricks", new Block(p().strength(2.0f)));
    public static final Block MAGMA_BLOCK = reg("magma_block", new Block(p().strength(0.5f)));
    public static final Block SHROOMLIGHT = reg("shroomlight", new Block(p().strength(1.0f)));
    public static final Block NETHER_WART_BLOCK = reg("nether_wart_block", new Block(p().strength(1.0f)));
    public static final Block WARPED_WART_BLOCK = reg("warped_wart_block", new Block(p().strength(1.0f)));
    public static final Block CRIMSON_NYLIUM = reg("crimson_nylium", new Block(p().strength(0.4f)));
    public static final Block WARPED_NYLIUM = reg("warped_nylium", new Block(p().strength(0.4f)));
    public static final Block CRIMSON_STEM = reg("crimson_stem", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block WARPED_STEM = reg("warped_stem", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block CRIMSON_HYPHAE = reg("crimson_hyphae", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block WARPED_HYPHAE = reg("warped_hyphae", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block STRIPPED_CRIMSON_STEM = reg("stripped_crimson_stem", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block STRIPPED_WARPED_STEM = reg("stripped_warped_stem", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block STRIPPED_CRIMSON_HYPHAE = reg("stripped_crimson_hyphae", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block STRIPPED_WARPED_HYPHAE = reg("stripped_warped_hyphae", new Block(p().strength(2f).tag(BlockTags.LOGS)));
    public static final Block CRIMSON_PLANKS = reg("crimson_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block WARPED_PLANKS = reg("warped_planks", new Block(p().strength(2f).tag(BlockTags.PLANKS)));
    public static final Block CRIMSON_FUNGUS = reg("crimson_fungus", new Block(p().open().strength(0f)));
    public static final Block WARPED_FUNGUS = reg("warped_fungus", new Block(p().open().strength(0f)));
    public static final Block CRIMSON_ROOTS = reg("crimson_roots", new Block(p().open().strength(0f).replaceable()));
    public static final Block WARPED_ROOTS = reg("warped_roots", new Block(p().open().strength(0f).replaceable()));
    public static final Block NETHER_SPROUTS = reg("nether_sprouts", new Block(p().open().strength(0f).replaceable()));
    public static final Block WEEPING_VINES = reg("weeping_vines", new Block(p().open().strength(0f)));
    public static final Block TWISTING_VINES = reg("twisting_vines", new Block(p().open().strength(0f)));
    public static final Block END_STONE = reg("end_stone", new Block(p().strength(3.0f)));
    public static final Block END_STONE_BRICKS = reg("end_stone_bricks", new Block(p().strength(3.0f)));
    public static final Block PURPUR_BLOCK = reg("purpur_block", new Block(p().strength(1.5f)));
    public static final Block PURPUR_PILLAR = reg("purpur_pillar", new Block(p().strength(1.5f)));
    public static final Block PURPUR_SLAB = reg("purpur_slab", new SlabBlock(p().notFull().strength(2.0f).waterloggable()));
    public static final Block PURPUR_STAIRS = reg("purpur_stairs", new StairBlock(p().notFull().strength(1.5f).waterloggable()));
    public static final Block END_ROD = reg("end_rod", new Block(p().open().strength(0.0f)));
    public static final Block CHORUS_PLANT = reg("chorus_plant", new Block(p().notFull().strength(0.4f)));
    public static final Block CHORUS_FLOWER = reg("chorus_flower", new Block(p().notFull().strength(0.4f)));
    public static final Block OBSIDIAN = reg("obsidian", new Block(p().strength(50.0f)));
    public static final Block NETHERITE_BLOCK = reg("netherite_block", new Block(p().strength(50.0f)));
    public static final Block PODZOL = reg("podzol", new Block(p().strength(0.5f)));
    public static final Block COARSE_DIRT = reg("coarse_dirt", new Block(p().strength(0.5f)));
    public static final Block MUD = reg("mud", new Block(p().strength(0.5f)));
    public static final Block MANGROVE_ROOTS = reg("mangrove_roots", new Block(p().notFull().strength(0.7f)));
    public static final Block SANDSTONE = reg("sandstone", new Block(p().strength(0.8f)));
    public static final Block SNOW_BLOCK = reg("snow_block", new Block(p().strength(0.2f)));
    public static final Block ICE = reg("ice", new Block(p().strength(0.5f)));
    public static final Block PACKED_ICE = reg("packed_ice", new Block(p().strength(0.5f)));
    public static final Block MELON = reg("melon", new Block(p().strength(1.0f)));
    public static final Block HAY_BLOCK = reg("hay_block", new Block(p().strength(0.5f)));
    public static final Block BEDROCK = reg("bedrock", new Block(p().strength(-1.0f)));
    public static final Block BARRIER = reg("barrier", new Block(p().air().solidInvisible().strength(-1.0f)));
    public static final Block LIGHT = reg("light", new Block(p().air().strength(-1.0f).withItem()));
    public static final Block STRUCTURE_VOID = reg("structure_void", new Block(p().air().strength(0.0f).withItem()));
    public static final Block COMMAND_BLOCK = reg("command_block", new BaseEntityBlock(p().strength(-1.0f)));
    public static final Block CHAIN_COMMAND_BLOCK = reg("chain_command_block", new BaseEntityBlock(p().strength(-1.0f)));
    public static final Block REPEATING_COMMAND_BLOCK = reg("repeating_command_block", new BaseEntityBlock(p().strength(-1.0f)));
    public static final Block STRUCTURE_BLOCK = reg("structure_block", new BaseEntityBlock(p().strength(-1.0f)));
    public static final Block JIGSAW = reg("jigsaw", new BaseEntityBlock(p().strength(-1.0f)));
    public static final Block SPAWNER = reg("spawner", new BaseEntityBlock(p().strength(5.0f)));
    public static final Block BUDDING_AMETHYST = reg("budding_amethyst", new Block(p().strength(1.5f)));
    public static final Block END_PORTAL_FRAME = reg("end_portal_frame", new Block(p().notFull().strength(-1.0f)));
    public static final Block END_GATEWAY = reg("end_gateway", new Block(p().open().strength(-1.0f).noItem()));
    public static final Block CHEST = reg("chest", new ChestBlock(p().notFull().strength(2.5f).waterloggable()));
    public static final Block OAK_FENCE = reg("oak_fence", new FenceBlock(p().notFull().strength(2.0f).waterloggable()));
    public static final Block COMPARATOR = reg("comparator", new Block(p().open().strength(0.0f)));
    public static final Block BELL = reg("bell", new Block(p().notFull().strength(5.0f)));
    public static final Block PLAYER_HEAD = reg("player_head", new Block(p().notFull().strength(1.0f)));
    public static final Block ZOMBIE_HEAD = reg("zombie_head", new Block(p().notFull().strength(1.0f)));
    public static final Block TUFF_BRICKS = reg("tuff_bricks", new Block(p().strength(1.5f)));
    public static final Block COPPER_BLOCK = reg("copper_block", new Block(p().strength(3.0f)));
    public static final Block DRAGON_HEAD = reg("dragon_head", new Block(p().notFull().strength(1.0f)));
    public static final DyedSet<Block> WOOL = new DyedSet<>(c -> reg(c.name().toLowerCase() + "_wool",
            new Block(p().strength(0.8f).tag(BlockTags.WOOL))));
    public static final DyedSet<Block> CONCRETE = new DyedSet<>(c -> reg(c.name().toLowerCase() + "_concrete",
            new Block(p().strength(1.8f))));

    private Blocks() {}

    /** Loading this class registers every block. */
    public static void bootstrap() {}

    private static Block.Properties p() { return Block.Properties.of(); }

    private static Block reg(String id, Block block) {
        Identifier key = Identifier.withDefaultNamespace(id);
        Registry.register(BuiltInRegistries.BLOCK, key, block);
        if (block.hasItemForm()) {
            // The item is registered here together with the block; the game registers block items
            // in its Items class instead.
            block.item = Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block));
        }
        return block;
    }
}

package lynk.oneblock.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.drops.DropTableConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Weighted, category-aware block picker.
 *
 * <p>The pool is split into category buckets — structural, log, plank, ore,
 * plant, etc. Each bucket's config weight is the chance the whole bucket
 * lands, split equally among its unlocked blocks. Forbidden and
 * admin-disabled blocks get zero weight. A biome override table or a custom
 * block pool replaces the built-in pool when active.
 *
 * <p><b>Progression:</b> logs/planks/wool/leaves/plants are always unlocked;
 * other blocks unlock as the player's block breaks raise the allowed
 * hardness; Nether/End blocks unlock once the Nether/End has been visited;
 * rare ores unlock after a fixed fraction of the progression cap. Admins can
 * turn gating off entirely. Gravity-prone blocks still require support below.
 */
public final class RandomBlockUtil {

    private static final List<Block> STRUCTURAL_BLOCKS = List.of(
            Blocks.STONE, Blocks.DIRT, Blocks.GRASS_BLOCK,
            Blocks.SAND, Blocks.GRAVEL, Blocks.CLAY, Blocks.DIORITE, Blocks.ANDESITE,
            Blocks.GRANITE, Blocks.DEEPSLATE
    );

    // weighted at a third of the structural weight.
    private static final List<Block> MIDGAME_STRUCTURAL_BLOCKS = List.of(
            Blocks.COBBLESTONE
    );

    private static final List<Block> LOG_BLOCKS = List.of(
            Blocks.OAK_LOG, Blocks.BIRCH_LOG, Blocks.SPRUCE_LOG, Blocks.JUNGLE_LOG, Blocks.ACACIA_LOG, Blocks.CHERRY_LOG
    );

    private static final List<Block> PLANK_BLOCKS = List.of(
            Blocks.OAK_PLANKS, Blocks.BIRCH_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.JUNGLE_PLANKS, Blocks.ACACIA_PLANKS, Blocks.CHERRY_PLANKS
    );

    private static final List<Block> ORE_BLOCKS = List.of(
            Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.COPPER_ORE, Blocks.GOLD_ORE,
            Blocks.REDSTONE_ORE, Blocks.LAPIS_ORE
    );

    // best ores — late-game reward, unlocked only after part of the progression cap.
    private static final List<Block> RARE_ORE_BLOCKS = List.of(
            Blocks.DIAMOND_ORE, Blocks.EMERALD_ORE, Blocks.ANCIENT_DEBRIS
    );

    private static final List<Block> WOOL_BLOCKS = List.of(
            Blocks.WOOL.white(), Blocks.WOOL.lightGray(), Blocks.WOOL.gray(), Blocks.WOOL.brown(),
            Blocks.WOOL.red(), Blocks.WOOL.blue(), Blocks.WOOL.green()
    );

    private static final List<Block> LEAF_BLOCKS = List.of(
            Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES, Blocks.SPRUCE_LEAVES,
            Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES, Blocks.CHERRY_LEAVES
    );

    private static final List<Block> PLANT_BLOCKS = List.of(
            Blocks.SHORT_GRASS, Blocks.FERN, Blocks.DANDELION, Blocks.POPPY,
            Blocks.OAK_SAPLING, Blocks.BIRCH_SAPLING
    );

    private static final List<Block> NETHER_BLOCKS = List.of(
            Blocks.NETHERRACK, Blocks.SOUL_SAND, Blocks.BASALT, Blocks.BLACKSTONE,
            Blocks.NETHER_QUARTZ_ORE, Blocks.NETHER_GOLD_ORE, Blocks.NETHER_BRICKS
    );

    private static final List<Block> END_BLOCKS = List.of(
            Blocks.END_STONE, Blocks.PURPUR_BLOCK, Blocks.OBSIDIAN, Blocks.END_STONE_BRICKS
    );

    private static final Map<String, List<Block>> BIOME_BLOCKS = createBiomeBlocks();

    private static final int DEFAULT_WEIGHT = 10;

    // O(1) categorization sets built ONCE from the lists above.
    private static final Set<Block> STRUCTURAL_SET = new HashSet<>(STRUCTURAL_BLOCKS);
    private static final Set<Block> MIDGAME_SET = new HashSet<>(MIDGAME_STRUCTURAL_BLOCKS);
    private static final Set<Block> LOG_SET = new HashSet<>(LOG_BLOCKS);
    private static final Set<Block> PLANK_SET = new HashSet<>(PLANK_BLOCKS);
    private static final Set<Block> ORE_SET = new HashSet<>(ORE_BLOCKS);
    private static final Set<Block> RARE_ORE_SET = new HashSet<>(RARE_ORE_BLOCKS);
    private static final Set<Block> WOOL_SET = new HashSet<>(WOOL_BLOCKS);
    private static final Set<Block> LEAF_SET = new HashSet<>(LEAF_BLOCKS);
    private static final Set<Block> PLANT_SET = new HashSet<>(PLANT_BLOCKS);
    private static final Set<Block> NETHER_SET = new HashSet<>(NETHER_BLOCKS);
    private static final Set<Block> END_SET = new HashSet<>(END_BLOCKS);

    // Blocks that should NEVER be selected as a OneBlock.
    private static final Set<Block> BLOCK_BLACKLIST = Set.of(
            Blocks.BEDROCK,
            Blocks.BARRIER,
            Blocks.COMMAND_BLOCK,
            Blocks.CHAIN_COMMAND_BLOCK,
            Blocks.REPEATING_COMMAND_BLOCK,
            Blocks.STRUCTURE_BLOCK,
            Blocks.STRUCTURE_VOID,
            Blocks.JIGSAW,
            Blocks.END_PORTAL_FRAME,
            Blocks.SPAWNER,
            Blocks.BUDDING_AMETHYST
    );

    /**
     * Test whether a block is excluded (forbidden) from spawning.
     * Returns true for null, air, any block in BLOCK_BLACKLIST and blocks without an item form.
     */
    public static boolean isForbiddenBlock(Block b) {
        if (b == null) return true;
        if (b == Blocks.AIR) return true;
        if (BLOCK_BLACKLIST.contains(b)) return true;
        // treat any block without an item form as forbidden
        try {
            if (b.asItem() == Items.AIR) return true;
        } catch (Throwable ignored) {
            // be conservative — treat exceptions as forbidden so we don't crash
            return true;
        }
        return false;
    }

    // blocks that may ever become a OneBlock: the curated categories, the biome palettes and
    // every registered block that passes isEligibleForBasePool.
    private static final List<Block> BASE_POOL = buildBasePool();
    private static final Set<Block> BASE_POOL_SET = new HashSet<>(BASE_POOL);

    /** Whether a block is part of the base pool. */
    public static boolean isSpawnableBlock(Block b) {
        return b != null && BASE_POOL_SET.contains(b);
    }

    private static List<Block> buildBasePool() {
        // The LinkedHashSet drops duplicates, since several blocks appear in more than one list
        // and again in the registry, while keeping first-insertion order. That order is what
        // weightedPick walks and the dictionary lists.
        LinkedHashSet<Block> pool = new LinkedHashSet<>();
        pool.addAll(STRUCTURAL_BLOCKS);
        pool.addAll(MIDGAME_STRUCTURAL_BLOCKS);
        pool.addAll(LOG_BLOCKS);
        pool.addAll(PLANK_BLOCKS);
        pool.addAll(ORE_BLOCKS);
        pool.addAll(RARE_ORE_BLOCKS);
        pool.addAll(WOOL_BLOCKS);
        pool.addAll(LEAF_BLOCKS);
        pool.addAll(PLANT_BLOCKS);
        pool.addAll(NETHER_BLOCKS);
        pool.addAll(END_BLOCKS);
        // Curated lists and biome palettes are added without isEligibleForBasePool, so non-full
        // blocks such as plants, cactus and vines are in the pool. Only the registry scan is
        // filtered.
        for (List<Block> biome : BIOME_BLOCKS.values()) pool.addAll(biome);
        // the long tail: every registered block that passes the eligibility check
        for (Block b : BuiltInRegistries.BLOCK) {
            if (isEligibleForBasePool(b)) pool.add(b);
        }
        return new ArrayList<>(pool);
    }

    /**
     * Whether a registered block may join the base pool: it must have an item form, not be
     * blacklisted, have no block entity, not be fiddly, render as a full model and be either
     * leaves or a redstone conductor (full solid block).
     */
    private static boolean isEligibleForBasePool(Block b) {
        if (b == null || b == Blocks.AIR) return false;
        try {
            // must be obtainable as an item at all
            if (b.asItem() == Items.AIR) return false;
            if (BLOCK_BLACKLIST.contains(b)) return false;
            // no block entities (chests, furnaces, spawners, beds…)
            if (b instanceof EntityBlock) return false;
            if (RandomItemUtil.isFiddlyBlock(b)) return false;
            BlockState state = b.defaultBlockState();
            // Blocks that don't render through a block model are left out.
            if (state.getRenderShape() != RenderShape.MODEL) return false;
            // leaves are a deliberate exception to the solid-block check below
            if (b instanceof LeavesBlock) return true;
            // only full, solid blocks
            if (!state.isRedstoneConductor(null, null)) return false;
            return true;
        } catch (Throwable t) {
            // This runs during class initialization, so any exception excludes the block instead
            // of aborting the pool build.
            return false;
        }
    }

    /** The block state placed for a block: the default state with waterlogging cleared. */
    public static BlockState placementState(Block b) {
        BlockState state = b.defaultBlockState();
        // Only blocks with a WATERLOGGED property are touched. The result is never waterlogged,
        // whatever the default state holds.
        if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            state = state.setValue(BlockStateProperties.WATERLOGGED, false);
        }
        return state;
    }

    private RandomBlockUtil() {}

    // ---------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------

    /** Weighted, category-aware, progression-gated random block. */
    public static Block getRandomSolidBlock(Level world, UUID uuid, RandomSource random) {
        return getRandomSolidBlock(world, uuid, random, null);
    }

    /**
     * Preferred entry point. Passing the OneBlock position lets us avoid
     * blocks that would immediately fall or lack support.
     */
    public static Block getRandomSolidBlock(Level world, UUID uuid, RandomSource random,
                                            BlockPos oneBlockPos) {
        if (random == null) return Blocks.STONE;

        StateSaverAndLoader state = null;
        if (world instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            state = StateSaverAndLoader.getServerState(serverLevel.getServer());
        }
        OneBlockConfig cfg = state != null ? state.getConfig() : null;
        // Falling blocks stay excluded unless the config opts in. With no server state there is no
        // config, so they are excluded.
        boolean allowFallingBlocks = cfg != null && cfg.areFallingBlockDropsEnabled();

        PoolWeights pw = computePoolWeights(world, uuid);
        // When nothing is unlocked or every weight is 0, STONE is returned without rolling.
        if (pw.totalWeight() <= 0) return Blocks.STONE;

        // Try several times to pick a safe block; if none suitable after attempts, fall back to STONE.
        for (int attempt = 0; attempt < 64; attempt++) {
            Block candidate = weightedPick(pw, random);
            // A null pick means no weight is positive, so retrying is pointless.
            if (candidate == null) break;
            // custom pool: the admin chose these blocks deliberately, so falling blocks are allowed.
            if (!pw.custom() && !allowFallingBlocks && candidate instanceof FallingBlock) continue;
            if (canUseAsOneBlockAt(world, oneBlockPos, candidate)) return candidate;
        }

        // Reached after 64 rejected picks or an empty pool. STONE is returned even if it is
        // disabled, locked or absent from the active pool.
        return Blocks.STONE;
    }

    /** {@code entries} holds the custom or biome table entry of each pool block, null for the built-in pool. */
    private record PoolWeights(List<Block> pool, double[] weights, double totalWeight, boolean custom,
                               List<DropTables.ResolvedBlock> entries) {}

    private static PoolWeights customPool(List<DropTables.ResolvedBlock> entries, long breaks,
                                          String activeBiome) {
        // unlocks and biome zones are gates, not deletions: a locked/out-of-zone custom block stays
        // in the pool with weight 0 so the dictionary can show its state.
        List<Block> pool =
                new ArrayList<>(entries.size());
        double[] weights = new double[entries.size()];
        double total = 0;
        for (int i = 0; i < entries.size(); i++) {
            DropTables.ResolvedBlock e = entries.get(i);
            pool.add(e.block());
            // Weights are written at index i, so they stay aligned with entries and pool.
            // Forbidden or disabled entries keep weight 0.
            if (isForbiddenBlock(e.block()) || DropTables.isDisabled(e.block())) continue;
            if (e.minBreaks() <= breaks && DropTables.biomeAllows(e.biomes(), activeBiome)) {
                weights[i] = e.weight();
                total += e.weight();
            }
        }
        return new PoolWeights(pool, weights, total, true, entries);
    }

    private static PoolWeights computePoolWeights(Level world, UUID uuid) {
        StateSaverAndLoader state = null;
        long breaks = 0;
        boolean netherVisited = false;
        boolean endVisited = false;
        // Without a server the defaults apply: 0 breaks, nothing visited and no config, so every
        // weight is DEFAULT_WEIGHT and the cap is 10000.
        if (world instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            state = StateSaverAndLoader.getServerState(serverLevel.getServer());
            // Breaks are counted per player, but Nether and End visits are server-wide, so one
            // visitor unlocks those categories for everyone.
            breaks = state.getPlayerBlockBreaks(uuid);
            netherVisited = state.anyoneVisitedNether();
            endVisited = state.anyoneVisitedEnd();
        }

        // the active biome's block override table replaces both config tables when it can
        // yield anything.
        String activeBiome = getCurrentBiomeName(world, uuid);
        // The biome is null when biome cycling is off or no zone is active, which skips both the
        // override table and the boosts.
        List<DropTableConfig.BlockEntry> biomeBlocks =
                activeBiome == null ? List.of() : BiomeEngine.blockOverride(activeBiome);
        if (!biomeBlocks.isEmpty()) {
            // first pass: can the biome table yield anything at all? If not, fall through to the
            // global tables.
            double total = 0;
            for (DropTableConfig.BlockEntry e : biomeBlocks) {
                Block b = e == null ? null : DropTables.lookupBlock(e.id);
                if (b == null || isForbiddenBlock(b) || DropTables.isDisabled(b)) continue;
                if (e.weight <= 0) continue;
                long min = DropTables.unlockBreaks(e.tier, e.breaks, e.id);
                if (min > breaks) continue;
                if (!DropTables.biomeAllows(e.biomes, activeBiome)) continue;
                total += e.weight;
            }
            if (total > 0) {
                // unresolvable ids are skipped; gated entries stay with weight 0
                List<Block> pool = new ArrayList<>(biomeBlocks.size());
                double[] weights = new double[biomeBlocks.size()];
                List<DropTables.ResolvedBlock> entries = new ArrayList<>(biomeBlocks.size());
                for (DropTableConfig.BlockEntry e : biomeBlocks) {
                    Block b = e == null ? null : DropTables.lookupBlock(e.id);
                    if (b == null) continue;
                    pool.add(b);
                    entries.add(new DropTables.ResolvedBlock(b, e.weight, DropTables.unlockBreaks(e.tier, e.breaks, e.id),
                            DropTables.biomesOf(e)));
                    if (isForbiddenBlock(b) || DropTables.isDisabled(b)) continue;
                    if (e.weight <= 0) continue;
                    long min = DropTables.unlockBreaks(e.tier, e.breaks, e.id);
                    if (min > breaks) continue;
                    if (!DropTables.biomeAllows(e.biomes, activeBiome)) continue;
                    // Index by pool position, not entry position. Entries whose id doesn't resolve
                    // are skipped, so the two drift apart after the first unresolved id.
                    weights[pool.size() - 1] = e.weight;
                }
                // Trims the unused tail so there is exactly one weight per pool block. The total
                // comes from the first pass, which applies the same filters, so it equals the sum
                // of these weights.
                return new PoolWeights(pool, Arrays.copyOf(weights, pool.size()), total, true, entries);
            }
        }

        // custom block pool: replaces the built-in pool entirely.
        if (DropTables.customBlocksActive()) {
            PoolWeights pw = customPool(DropTables.customBlocks(), breaks, activeBiome);
            // nothing allowed in the active biome: retry without the biome gate
            if (pw.totalWeight() <= 0 && activeBiome != null) {
                pw = customPool(DropTables.customBlocks(), breaks, null);
            }
            // The custom pool is returned even if it is still empty, so the built-in pool is never
            // used while it is active and the caller falls back to STONE.
            return pw;
        }

        OneBlockConfig cfg = state != null ? state.getConfig() : null;
        int wStructural = cfg != null ? cfg.getStructuralWeight() : DEFAULT_WEIGHT;
        int wLog        = cfg != null ? cfg.getLogWeight()        : DEFAULT_WEIGHT;
        int wPlank      = cfg != null ? cfg.getPlankWeight()      : DEFAULT_WEIGHT;
        int wOre        = cfg != null ? cfg.getOreWeight()        : DEFAULT_WEIGHT;
        int wRareOre    = cfg != null ? cfg.getRareOreWeight()    : DEFAULT_WEIGHT;
        int wWool       = cfg != null ? cfg.getWoolWeight()       : DEFAULT_WEIGHT;
        int wLeaf       = cfg != null ? cfg.getLeavesWeight()     : DEFAULT_WEIGHT;
        int wPlant      = cfg != null ? cfg.getPlantWeight()      : DEFAULT_WEIGHT;
        boolean plantsEnabled = cfg == null || cfg.arePlantsEnabled();

        // progression gating stays on unless the config disables it.
        boolean ignoreProgression = cfg != null && cfg.isBlockProgressionDisabled();
        // optional dimension filter: only blocks allowed in the current dimension.
        boolean dimFiltered = cfg != null && cfg.isDimensionRestrictedBlocks();
        ResourceKey<Level> dimension = world == null ? null : world.dimension();

        // How far through the progression the player is (0..1).
        int progressionCap = cfg != null ? cfg.getProgressionCap() : 10000;
        // A zero or negative cap would divide by zero. Clamped to 1, any break count of 1 or more
        // means full progression.
        if (progressionCap <= 0) progressionCap = 1;
        // Example: cap 10000 and 2500 breaks give frac 0.25; past the cap frac stays 1.0.
        double frac = Math.min(1.0, breaks / (double) progressionCap);

        // Hardness gate ramps from HARDNESS_FLOOR to MAX_HARDNESS as frac goes from 0 to 1.
        float unlockedHardness = MAX_HARDNESS;
        if (!ignoreProgression) {
            // Example: frac 0.25 gives 0.25^0.85 ≈ 0.31, so with a ceiling of 50 the gate would
            // sit near 1.5 + 48.5 × 0.31 ≈ 16.5. An exponent below 1 unlocks early breaks faster
            // than a straight line would.
            unlockedHardness = (float)(HARDNESS_FLOOR
                    + (MAX_HARDNESS - HARDNESS_FLOOR) * Math.pow(frac, RAMP_EXPONENT));
        }

        // active biome boosts by block id, resolved to blocks; multiplied into the per-block weight.
        Map<Block, Double> biomeBoosts = Map.of();
        if (activeBiome != null) {
            Map<String, Double> byId = BiomeEngine.boosts(activeBiome);
            if (!byId.isEmpty()) {
                Map<Block, Double> resolvedBoosts = new HashMap<>();
                for (var e : byId.entrySet()) {
                    Block b = DropTables.lookupBlock(e.getKey());
                    if (b != null) resolvedBoosts.put(b, e.getValue());
                }
                biomeBoosts = resolvedBoosts;
            }
        }

        // One pass over the pool: compute each block's unlock state + count, then each
        // category's weight is split equally among its UNLOCKED blocks so a
        // category counts once regardless of how many blocks are in it, and
        // locked blocks neither steal probability nor become selectable.
        Cat[] unlocked = new Cat[BASE_POOL.size()];
        EnumMap<Cat, Integer> unlockedPerCat = new EnumMap<>(Cat.class);
        for (int i = 0; i < BASE_POOL.size(); i++) {
            Block b = BASE_POOL.get(i);
            if (DropTables.isDisabled(b)) continue;                       // admin-banned
            // Disabled and dimension-filtered blocks are skipped before counting, so they don't
            // dilute their category's split.
            if (dimFiltered && !DimensionBlocks.allowedIn(b, dimension)) continue;
            Cat cat = categoryOf(b);
            boolean blockUnlocked = isUnlocked(b, cat, ignoreProgression, plantsEnabled,
                    netherVisited, endVisited, unlockedHardness, frac);
            if (blockUnlocked) {
                unlocked[i] = cat;
                unlockedPerCat.merge(cat, 1, Integer::sum);
            }
        }

        double[] weights = new double[BASE_POOL.size()];
        double totalWeight = 0;
        for (int i = 0; i < BASE_POOL.size(); i++) {
            Cat cat = unlocked[i];
            if (cat == null) continue;
            // Example: log weight 10 with 6 unlocked logs gives each 10/6 ≈ 1.67. The count can't
            // be missing here, because every non-null entry in unlocked was counted.
            double wgt = weightFor(cat, wStructural, wLog, wPlank, wOre, wRareOre,
                    wWool, wLeaf, wPlant) / (double) unlockedPerCat.get(cat);
            Double boost = biomeBoosts.get(BASE_POOL.get(i));
            // The boost multiplies after the split, so a boosted block raises its category's total
            // share instead of taking from its siblings. One of 6 logs boosted ×1.5 gets 2.5, and
            // the category sums to about 10.8. Zero weights stay zero.
            if (wgt > 0 && boost != null) wgt *= boost;
            weights[i] = wgt;
            totalWeight += wgt;
        }

        return new PoolWeights(BASE_POOL, weights, totalWeight, false, null);
    }

    // ---------------------------------------------------------------------
    // Categorization
    // ---------------------------------------------------------------------

    private enum Cat { STRUCTURAL, MIDGAME, LOG, PLANK, WOOL, LEAF, PLANT, ORE, RARE_ORE, NETHER, END }

    /** Bootstrap categories are unlocked from the very first break. */
    private static final EnumSet<Cat> BOOTSTRAP_CATS =
            EnumSet.of(Cat.LOG, Cat.PLANK, Cat.WOOL, Cat.LEAF, Cat.PLANT);

    private static final double BIOME_BOOST = 1.5;

    private static final Map<Block, Cat> CATEGORY_CACHE = new ConcurrentHashMap<>();

    private static Cat categoryOf(Block b) {
        // Computed once per block and cached for the life of the class, so a block keeps the first
        // category it was given.
        return CATEGORY_CACHE.computeIfAbsent(b, RandomBlockUtil::classify);
    }

    private static Cat classify(Block b) {
        // The explicit sets are checked before the name rules so their assignment wins. Nether
        // quartz and nether gold ore end in "_ore" but land in NETHER, and the rare set is checked
        // before the ordinary ore set.
        if (RARE_ORE_SET.contains(b)) return Cat.RARE_ORE;
        if (ORE_SET.contains(b))      return Cat.ORE;
        if (NETHER_SET.contains(b))   return Cat.NETHER;
        if (END_SET.contains(b))      return Cat.END;
        if (PLANT_SET.contains(b))    return Cat.PLANT;
        if (MIDGAME_SET.contains(b))  return Cat.MIDGAME;

        BlockState state = b.defaultBlockState();
        String path = BuiltInRegistries.BLOCK.getKey(b).getPath();
        // crimson/warped wood rides with the Nether bucket so it stays as
        // gated as vanilla Nether materials.
        boolean netherWood = path.contains("crimson") || path.contains("warped");

        // Leaves are checked before the wood rules, so a leaves block is LEAF even if its name
        // contains "crimson" or "warped".
        if (b instanceof LeavesBlock
                || state.is(BlockTags.LEAVES)
                || path.endsWith("_leaves")) return Cat.LEAF;

        if (state.is(BlockTags.PLANKS) || path.endsWith("_planks")) {
            return netherWood ? Cat.NETHER : Cat.PLANK;
        }
        if (state.is(BlockTags.LOGS)
                || path.endsWith("_log") || path.endsWith("_wood")
                || path.endsWith("_stem") || path.endsWith("_hyphae")) {
            return netherWood ? Cat.NETHER : Cat.LOG;
        }
        if (state.is(BlockTags.WOOL) || path.endsWith("_wool")) return Cat.WOOL;

        // last-resort ore detection by registry name
        if (path.equals("ancient_debris")) return Cat.RARE_ORE;
        if (path.endsWith("_ore")) {
            return (path.contains("diamond") || path.contains("emerald")) ? Cat.RARE_ORE : Cat.ORE;
        }

        if (isNetherName(path)) return Cat.NETHER;
        if (isEndName(path))    return Cat.END;

        // Every block matching no rule, which covers most registry blocks in the base pool, is
        // STRUCTURAL and gated by hardness.
        return Cat.STRUCTURAL;
    }

    private static boolean isNetherName(String p) { return DimensionBlocks.isNetherName(p); }

    private static boolean isEndName(String p) { return DimensionBlocks.isEndName(p); }

    private static boolean isUnlocked(Block b, Cat cat, boolean ignoreProgression,
                                      boolean plantsEnabled, boolean netherVisited, boolean endVisited,
                                      float unlockedHardness, double frac) {
        // Order matters. Disabled plants stay off even with progression ignored. The rare-ore
        // fraction is checked before the bootstrap shortcut, and rare ores that pass it still face
        // the hardness gate.
        if (cat == Cat.PLANT && !plantsEnabled) return false;
        if (ignoreProgression) return true;
        if (cat == Cat.NETHER && !netherVisited) return false;
        if (cat == Cat.END    && !endVisited)    return false;
        // rare ores stay hidden until deep in the run
        if (cat == Cat.RARE_ORE && frac < RARE_ORE_UNLOCK_FRACTION) return false;
        // Bootstrap categories skip the hardness gate however hard their blocks are.
        if (BOOTSTRAP_CATS.contains(cat)) return true;
        // unbreakable (negative hardness) counts as the maximum hardness
        float h = hardnessOf(b);
        // Unbreakable blocks need the gate at MAX_HARDNESS, which is reached only at frac 1.0.
        float effective = h < 0 ? MAX_HARDNESS : h;
        return effective <= unlockedHardness;
    }

    // Rare ores stay locked for this fraction of the progression cap.
    private static final double RARE_ORE_UNLOCK_FRACTION = 0.12;

    private static int weightFor(Cat cat, int wStruct, int wLog, int wPlank, int wOre, int wRareOre,
                                 int wWool, int wLeaf, int wPlant) {
        return switch (cat) {
            case ORE        -> Math.max(0, wOre);
            case RARE_ORE   -> Math.max(0, wRareOre);
            case LOG        -> Math.max(0, wLog);
            case PLANK      -> Math.max(0, wPlank);
            case WOOL       -> Math.max(0, wWool);
            case LEAF       -> Math.max(0, wLeaf);
            case PLANT      -> Math.max(0, wPlant);
            // Nether, End and Midgame derive from the structural setting by integer division.
            // Structural 10 gives 5, 5 and 3; structural 2 gives Midgame 0. Negative settings
            // clamp to 0.
            case NETHER     -> Math.max(0, wStruct / 2);
            case END        -> Math.max(0, wStruct / 2);
            case MIDGAME    -> Math.max(0, wStruct / 3);
            case STRUCTURAL -> Math.max(0, wStruct);
        };
    }

    // The progression floor: anything at or under this hardness (stone ~1.5) is
    // always available to a fresh player. MAX_HARDNESS covers the whole pool, so
    // an unlock fraction of 1.0 means every block is in.
    private static final float HARDNESS_FLOOR = 1.5f;
    // Ramp: hardness unlocked ~ FLOOR + (MAX-FLOOR) * frac^RAMP_EXPONENT.
    private static final double RAMP_EXPONENT = 0.85;

    /**
     * Must stay declared above MAX_HARDNESS. computeMaxHardness runs during static initialization
     * and calls hardnessOf, which would find this cache still null if the field came later.
     */
    private static final ConcurrentHashMap<Block, Float> HARDNESS_CACHE = new ConcurrentHashMap<>();
    /**
     * Computed once at class load by walking BASE_POOL, so BASE_POOL must be initialized above
     * this line. The value is the hardest base-pool block under 1000 and is never below
     * HARDNESS_FLOOR.
     */
    private static final float MAX_HARDNESS = computeMaxHardness();

    /** getDestroySpeed(null,null) is context-free → safe to cache per block.
     *  Unbreakables report -1.0. */
    private static float hardnessOf(Block b) {
        Float cached = HARDNESS_CACHE.get(b);
        if (cached != null) return cached;
        float h;
        try { h = b.defaultBlockState().getDestroySpeed(null, null); }
        catch (Throwable t) { h = -1.0f; }
        // A block whose hardness lookup throws is cached as -1, so from then on it is treated as
        // unbreakable.
        HARDNESS_CACHE.put(b, h);
        return h;
    }

    private static float computeMaxHardness() {
        float max = HARDNESS_FLOOR;
        for (Block b : BASE_POOL) {
            float h = hardnessOf(b);
            // Blocks at 1000 or more never raise the ceiling, so their hardness stays above
            // MAX_HARDNESS. Outside the bootstrap categories, only disabled progression lets them
            // through.
            if (h > max && h < 1000.0f) max = h;   // ignore extreme hardness values in the ceiling
        }
        return max;
    }

    // ---------------------------------------------------------------------
    // Weighted pick
    // ---------------------------------------------------------------------

    private static Block weightedPick(PoolWeights pw, RandomSource random) {
        double[] weights = pw.weights();
        double roll = random.nextDouble() * pw.totalWeight();
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            // A zero-weight entry is never picked here, because roll starts at 0 or above and only
            // a positive weight can push it below 0. Example: weights {2, 0, 3}, total 5, roll 2.0
            // becomes 0.0, stays 0.0, then -3.0, so the third block is picked.
            if (roll < 0) return pw.pool().get(i);
        }
        // fp fallback: the last block with any weight
        for (int i = weights.length - 1; i >= 0; i--) {
            // Returns null only when no weight is positive, which makes the caller stop retrying.
            if (weights[i] > 0) return pw.pool().get(i);
        }
        return null;
    }

    // ---------------------------------------------------------------------
    // Pool dictionary: every pool entry with its current chance (0..1),
    // category, hardness and lock state.
    // ---------------------------------------------------------------------

    public record DictEntry(Block block, double chance, String category,
                            float hardness, boolean unlocked,
                            long unlockBreaks, String lockReason, boolean disabled) {}

    /** Whether the custom block pool replaces the built-in one. */
    public static boolean isCustomPoolActive() {
        return DropTables.customBlocksActive();
    }

    /** Current pool with each entry's chance as a fraction of the total weight,
     *  plus categories and lock reasons. */
    public static List<DictEntry> dictionary(Level world, UUID uuid) {
        PoolWeights pw = computePoolWeights(world, uuid);
        List<DictEntry> out = new ArrayList<>(pw.pool().size());
        if (pw.custom()) {
            // custom pool: lock reasons describe why a zero-weight entry won't spin
            long playerBreaks = 0;
            if (world instanceof ServerLevel sl && sl.getServer() != null) {
                playerBreaks = StateSaverAndLoader.getServerState(sl.getServer()).getPlayerBlockBreaks(uuid);
            }
            String activeBiome = getCurrentBiomeName(world, uuid);
            List<DropTables.ResolvedBlock> entries = pw.entries();
            for (int i = 0; i < pw.pool().size(); i++) {
                Block b = pw.pool().get(i);
                DropTables.ResolvedBlock e = i < entries.size() ? entries.get(i) : null;
                // a forbidden block never spawns; it is listed but not reported as disabled or locked
                boolean forbidden = isForbiddenBlock(b);
                boolean disabled = !forbidden && DropTables.isDisabled(b);
                long minBreaks = e == null ? 0 : e.minBreaks();
                // The break threshold is checked before the biome. biomeLocked is reported only
                // for zero-weight entries whose biome list excludes the active biome.
                boolean locked = !forbidden && !disabled && minBreaks > playerBreaks;
                boolean biomeLocked = !forbidden && !disabled && !locked && e != null
                        && pw.weights()[i] <= 0 && !DropTables.biomeAllows(e.biomes(), activeBiome);
                // This entry's share of the total weight; every chance is 0 when nothing has
                // weight.
                double chance = pw.totalWeight() > 0 ? pw.weights()[i] / pw.totalWeight() : 0;
                String reason = forbidden ? "Never spawns — it can't be obtained or mined in survival"
                        : disabled ? "Disabled by an operator"
                        : locked ? "Unlocks at " + String.format("%,d", minBreaks) + " breaks"
                        : biomeLocked ? "Only in " + BiomeEngine.names(e.biomes()) : null;
                out.add(new DictEntry(b, chance, categoryName(categoryOf(b)), hardnessOf(b),
                        !forbidden && !disabled && !locked && !biomeLocked,
                        locked ? minBreaks : -1, reason, disabled));
            }
            return out;
        }
        StateSaverAndLoader state = null;
        long breaks = 0;
        boolean netherVisited = false;
        boolean endVisited = false;
        if (world instanceof ServerLevel sl && sl.getServer() != null) {
            state = StateSaverAndLoader.getServerState(sl.getServer());
            breaks = state.getPlayerBlockBreaks(uuid);
            netherVisited = state.anyoneVisitedNether();
            endVisited = state.anyoneVisitedEnd();
        }
        OneBlockConfig cfg = state != null ? state.getConfig() : null;
        boolean plantsEnabled = cfg == null || cfg.arePlantsEnabled();
        boolean ignoreProgression = cfg != null && cfg.isBlockProgressionDisabled();
        // mirror computePoolWeights' dimension filter so the dictionary matches what can drop
        boolean dimFiltered = cfg != null && cfg.isDimensionRestrictedBlocks();
        ResourceKey<Level> dimension = world == null ? null : world.dimension();
        int progressionCap = cfg != null ? cfg.getProgressionCap() : 10000;
        if (progressionCap <= 0) progressionCap = 1;

        for (int i = 0; i < pw.pool().size(); i++) {
            Block b = pw.pool().get(i);
            Cat cat = categoryOf(b);
            float hardness = hardnessOf(b);
            boolean disabled = DropTables.isDisabled(b);
            double chance = pw.totalWeight() > 0 ? pw.weights()[i] / pw.totalWeight() : 0;
            boolean hasWeight = pw.weights()[i] > 0;

            String reason = null;
            long unlockBreaks = -1;
            // Gates are tested in the order isUnlocked applies them, so the first failing gate is
            // the one reported. Only entries without weight get a reason.
            if (disabled) {
                reason = "Disabled by an operator";
            } else if (!hasWeight) {
                if (dimFiltered && !DimensionBlocks.allowedIn(b, dimension)) {
                    reason = "Doesn't generate in "
                            + DimensionBlocks.displayName(dimension);
                } else if (cat == Cat.PLANT && !plantsEnabled) {
                    reason = "Plants are turned off in the admin panel";
                } else if (!ignoreProgression && cat == Cat.NETHER && !netherVisited) {
                    reason = "Visit the Nether to unlock";
                } else if (!ignoreProgression && cat == Cat.END && !endVisited) {
                    reason = "Visit the End to unlock";
                } else if (!ignoreProgression && cat == Cat.RARE_ORE
                        && breaks < (long) Math.ceil(RARE_ORE_UNLOCK_FRACTION * progressionCap)) {
                    // The same threshold as isUnlocked's frac < 0.12, expressed in breaks: cap
                    // 10000 gives 1200.
                    unlockBreaks = (long) Math.ceil(RARE_ORE_UNLOCK_FRACTION * progressionCap);
                    reason = "Rare ore — unlocks at " + unlockBreaks + " breaks";
                } else if (!ignoreProgression && !BOOTSTRAP_CATS.contains(cat)
                        && unlockBreaksFor(hardness, progressionCap) > breaks) {
                    unlockBreaks = unlockBreaksFor(hardness, progressionCap);
                    reason = "Too hard for now — unlocks at ~" + unlockBreaks + " breaks";
                } else {
                    // Reached when every gate passes but the weight is still 0, for example a
                    // category weight of 0 or an integer-divided share of 0.
                    reason = "Category weight is set to 0";
                }
            }
            out.add(new DictEntry(b, chance, categoryName(cat), hardness, hasWeight,
                    unlockBreaks, reason, disabled));
        }
        return out;
    }

    /** Break count at which a block's hardness unlocks (inverse of the ramp). */
    private static long unlockBreaksFor(float hardness, int progressionCap) {
        float h = hardness < 0 ? MAX_HARDNESS : hardness;
        // Blocks at or below the floor unlock at 0 breaks. The second test avoids dividing by zero
        // when nothing in the pool is harder than the floor.
        if (h <= HARDNESS_FLOOR || MAX_HARDNESS <= HARDNESS_FLOOR) return 0;
        // Inverts the ramp: frac = ((h - floor) / (max - floor))^(1/0.85). A ratio of 0.31 with
        // cap 10000 gives about 2500 breaks, matching the ramp example.
        double fracNeeded = Math.pow((double) (h - HARDNESS_FLOOR) / (MAX_HARDNESS - HARDNESS_FLOOR),
                1.0 / RAMP_EXPONENT);
        // Hardness above the ceiling makes fracNeeded exceed 1, and it is reported as the cap
        // itself.
        return (long) Math.ceil(Math.min(1.0, fracNeeded) * progressionCap);
    }

    private static String categoryName(Cat cat) {
        return switch (cat) {
            case STRUCTURAL -> "Structural";
            case MIDGAME -> "Midgame";
            case LOG -> "Logs";
            case PLANK -> "Planks";
            case WOOL -> "Wool";
            case LEAF -> "Leaves";
            case PLANT -> "Plants";
            case ORE -> "Ores";
            case RARE_ORE -> "Rare Ores";
            case NETHER -> "Nether";
            case END -> "End";
        };
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    public static boolean canUseAsOneBlockAt(Level world, BlockPos oneBlockPos, Block candidate) {
        if (candidate == null) return false;
        // no position context → trust the weighted pool.
        if (oneBlockPos == null) return true;

        // Any non-air block below counts as support, including non-solid ones.
        boolean hasSupportBelow = !world.getBlockState(oneBlockPos.below()).isAir();

        // Without support, falling and non-solid blocks, cobweb and bamboo saplings are rejected.
        // With support every candidate passes.
        if (!hasSupportBelow && isUnsafeWithoutSupport(candidate)) return false;
        return true;
    }

    private static boolean isUnsafeWithoutSupport(Block block) {
        if (block instanceof FallingBlock) return true;
        return block == Blocks.COBWEB
                || block == Blocks.BAMBOO_SAPLING
                || !block.defaultBlockState().isSolid();
    }

    public static boolean isPlantBlock(Block block) {
        return block == Blocks.SHORT_GRASS
                || block == Blocks.TALL_GRASS
                || block == Blocks.DANDELION
                || block == Blocks.POPPY;
    }

    public static boolean isGravityBlock(Block block) {
        return block == Blocks.SAND
                || block == Blocks.RED_SAND
                || block == Blocks.GRAVEL;
    }

    public static String getCurrentBiomeName(Level world, UUID uuid) {
        if (world instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            StateSaverAndLoader state = StateSaverAndLoader.getServerState(serverLevel.getServer());
            if (!state.getConfig().isBiomeCyclingEnabled()) return null;
            // the active zone from BiomeEngine; null = no active zone.
            BiomeEngine.Active active = BiomeEngine.active(serverLevel.getServer(), uuid);
            return active == null ? null : active.id();
        }
        return null;
    }

    public static void setForcedBiome(String biome) {
        BiomeEngine.setForced(biome);
    }

    public static List<String> getAvailableBiomes() {
        // the default list is used only while BiomeEngine has no ids
        List<String> ids = BiomeEngine.ids();
        return ids.isEmpty() ? List.of("plains", "forest", "desert", "jungle", "taiga", "swamp", "savanna", "snowy") : ids;
    }

    private static Map<String, List<Block>> createBiomeBlocks() {
        // fixed per-biome palettes; merged into the base pool
        Map<String, List<Block>> map = new HashMap<>();
        map.put("plains", List.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.OAK_LOG, Blocks.DANDELION, Blocks.POPPY));
        map.put("forest", List.of(Blocks.OAK_LOG, Blocks.BIRCH_LOG, Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES, Blocks.PODZOL));
        map.put("desert", List.of(Blocks.SAND, Blocks.SANDSTONE, Blocks.RED_SAND, Blocks.CACTUS, Blocks.DEAD_BUSH));
        map.put("jungle", List.of(Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, Blocks.BAMBOO, Blocks.VINE, Blocks.MELON));
        map.put("taiga", List.of(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, Blocks.PODZOL, Blocks.SNOW_BLOCK, Blocks.SWEET_BERRY_BUSH));
        map.put("swamp", List.of(Blocks.MANGROVE_LOG, Blocks.MANGROVE_ROOTS, Blocks.MUD, Blocks.LILY_PAD, Blocks.VINE));
        map.put("savanna", List.of(Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES, Blocks.COARSE_DIRT, Blocks.GRASS_BLOCK, Blocks.HAY_BLOCK));
        map.put("snowy", List.of(Blocks.SNOW_BLOCK, Blocks.ICE, Blocks.PACKED_ICE, Blocks.SPRUCE_LOG, Blocks.GRAVEL));
        return map;
    }
}

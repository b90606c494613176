/*
 * Keeps one DropTableConfig in a static field; get reads it lazily and reload replaces it. Every
 * save writes it as pretty-printed JSON, then resolve turns its id strings into registry objects.
 * The game queries only the resolved custom lists and disabled sets, so an edit to the config
 * object takes effect only once save (or reload) runs. The pick methods filter the custom lists by
 * break gate, biome and the disabled sets before making a weighted choice.
 */
package lynk.oneblock.drops;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.util.MiscUtil;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

/**
 * The hand-editable drop table file {@code config/oneblock.json}: the custom block, item and mob
 * tables, the blocks, items and mobs operators disabled, the settings snapshot and the biome,
 * wave and dungeon sections. Ids are resolved through the registries on every load and save.
 */
public final class DropTables {

    /**
     * Pretty printing keeps the file readable for hand editing; the same instance also turns
     * settings into JSON trees for comparison.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Break gate of each progression tier, the default wave tier thresholds. */
    private static final long[] TIER_BREAKS = {0, 500, 1500, 3000, 5000, 8000, 12000};

    public record ResolvedBlock(Block block, double weight, long minBreaks, List<String> biomes) {}
    public record ResolvedItem(Item item, double weight, long minBreaks, List<String> biomes) {}
    public record ResolvedMob(EntityType<?> type, double weight, long minBreaks, List<String> biomes) {}

    /**
     * Null until the first get; the fields below are derived from it by resolve and start out
     * empty.
     */
    private static DropTableConfig config;
    private static List<ResolvedBlock> customBlocks = List.of();
    private static List<ResolvedItem> customItems = List.of();
    private static List<ResolvedMob> customHostileMobs = List.of();
    private static List<ResolvedMob> customFriendlyMobs = List.of();
    private static Set<Block> disabledBlocks = Set.of();
    private static Set<Item> disabledItems = Set.of();
    private static Set<EntityType<?>> disabledMobs = Set.of();
    private static List<String> unresolved = List.of();

    private DropTables() {}

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("oneblock.json");
    }

    /** The loaded file, read on first use. */
    public static DropTableConfig get() {
        if (config == null) reload();
        return config;
    }

    /** Reads the file again; a missing file is first written with the defaults. */
    public static void reload() {
        Path file = path();
        try {
            if (!Files.exists(file)) {
                // With no file yet, the bundled defaults resource is parsed and saved to disk.
                // save calls resolve, so returning here still leaves the resolved lists up to
                // date.
                try (InputStream in = DropTables.class.getResourceAsStream("/data/oneblock/drop_table_defaults.json");
                     Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    config = GSON.fromJson(r, DropTableConfig.class);
                }
                save();
                return;
            }
            // Gson gives null for an empty file, which falls back to an all-default config rather
            // than a null one.
            DropTableConfig read = GSON.fromJson(Files.readString(file), DropTableConfig.class);
            config = read == null ? new DropTableConfig() : read;
        } catch (IOException e) {
            // Read failures come out as an unchecked exception, so they can surface from any first
            // call to get.
            throw new UncheckedIOException("Could not read " + file, e);
        }
        resolve();
    }

    /** Writes the current contents. */
    public static void save() {
        Path file = path();
        try {
            Files.createDirectories(file.getParent());
            // get() loads the file first when nothing is loaded, so a save before any load writes
            // what is on disk, or the defaults.
            Files.writeString(file, GSON.toJson(get()));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
        // Resolving after every write keeps the derived lists and sets in step with what was just
        // saved.
        resolve();
    }

    // ── settings section ──

    /** Writes a snapshot of the world config when the file has none. */
    public static void ensureSettingsSnapshot(OneBlockConfig live) {
        // Writes only the first time; an existing snapshot, perhaps edited by hand, is left for
        // applySettings.
        if (get().settings == null) syncSettings(live);
    }

    /** Copies the live config into the file and saves. */
    public static void syncSettings(OneBlockConfig live) {
        get().settings = OneBlockSettings.fromConfig(live);
        save();
    }

    /** Puts the file's settings into the live config; true when that changed anything. */
    public static boolean applySettings(OneBlockConfig live) {
        OneBlockSettings file = get().settings;
        // Both sides are turned into JSON trees and compared, so a snapshot identical to the live
        // config reports no change and applies nothing.
        if (file == null || GSON.toJsonTree(file).equals(GSON.toJsonTree(OneBlockSettings.fromConfig(live)))) return false;
        file.applyTo(live);
        return true;
    }

    // ── sections ──

    public static BiomeConfig biomes() {
        // A section that is null in the file is replaced with defaults in memory; get() loads
        // first, so config is non-null on the next line. The replacement reaches the file only
        // with a later save.
        if (get().biomes == null) get().biomes = new BiomeConfig();
        return config.biomes;
    }

    public static WaveConfig waves() {
        if (get().waves == null) get().waves = new WaveConfig();
        return config.waves;
    }

    public static DungeonConfig dungeons() {
        if (get().dungeons == null) get().dungeons = new DungeonConfig();
        return config.dungeons;
    }

    // ── the custom table ──

    public static String tableName() {
        String name = get().tableName;
        // A missing or blank name falls back to custom.
        return name == null || name.isBlank() ? "custom" : name;
    }

    /**
     * A table is active only when the switch is on and at least one of its ids resolved; disabled
     * entries still count toward that.
     */
    public static boolean customBlocksActive() { return get().customTableEnabled && !customBlocks.isEmpty(); }
    public static boolean customItemsActive() { return get().customTableEnabled && !customItems.isEmpty(); }
    public static boolean customHostileMobsActive() { return get().customTableEnabled && !customHostileMobs.isEmpty(); }
    public static boolean customFriendlyMobsActive() { return get().customTableEnabled && !customFriendlyMobs.isEmpty(); }

    public static boolean anyCustomActive() {
        return customBlocksActive() || customItemsActive() || customHostileMobsActive() || customFriendlyMobsActive();
    }

    /**
     * The get() call forces the first load, so these lists are never read before resolve has
     * filled them.
     */
    public static List<ResolvedBlock> customBlocks() { get(); return customBlocks; }
    public static List<ResolvedItem> customItems() { get(); return customItems; }
    public static List<ResolvedMob> customHostileMobs() { get(); return customHostileMobs; }
    public static List<ResolvedMob> customFriendlyMobs() { get(); return customFriendlyMobs; }

    /** The mobs of {@code list} that can come at this break count in this biome, and aren't disabled. */
    public static List<ResolvedMob> spawnableMobs(List<ResolvedMob> list, long breaks, String biome) {
        List<ResolvedMob> out = new ArrayList<>();
        for (ResolvedMob m : list) {
            // An entry qualifies when its gate is at or below the break count, its biome list
            // allows the biome, and its type isn't disabled. Order and duplicates are kept.
            if (m.minBreaks() <= breaks && biomeAllows(m.biomes(), biome) && !isMobDisabled(m.type())) out.add(m);
        }
        return out;
    }

    /** A weighted pick among the spawnable mobs of {@code pool}; null when none can come. */
    public static EntityType<?> pickCustomMob(List<ResolvedMob> pool, RandomSource random, long breaks, String biome) {
        // Null when nothing qualifies, for example when the only mob is tier 3 (gate 3000) and the
        // player is at 1000 breaks.
        ResolvedMob m = MiscUtil.weighted(spawnableMobs(pool, breaks, biome), ResolvedMob::weight, random);
        return m == null ? null : m.type();
    }

    /** A weighted pick of the custom items, without the biome gate when the biome allows none. */
    public static ItemStack pickCustomItemStack(RandomSource random, long breaks, String biome) {
        ResolvedItem pick = MiscUtil.weighted(gatedItems(breaks, biome), ResolvedItem::weight, random);
        // If the biome leaves nothing, the pick is retried with no biome gate: at 600 breaks in
        // desert, items limited to plains can still drop. The break gate and the disabled items
        // still apply.
        if (pick == null && biome != null) pick = MiscUtil.weighted(gatedItems(breaks, null), ResolvedItem::weight, random);
        // With no pick at all an apple is returned, so the result is never null.
        return new ItemStack(pick == null ? Items.APPLE : pick.item());
    }

    private static List<ResolvedItem> gatedItems(long breaks, String biome) {
        List<ResolvedItem> out = new ArrayList<>();
        for (ResolvedItem i : customItems()) {
            if (i.minBreaks() <= breaks && biomeAllows(i.biomes(), biome) && !isItemDisabled(i.item())) out.add(i);
        }
        return out;
    }

    /**
     * The break gate of an entry: its explicit breaks, else its tier's threshold, else none (0).
     * The id names the entry; the gate does not depend on it.
     */
    public static long unlockBreaks(Integer tier, Long breaks, String id) {
        if (breaks != null) return breaks;
        // Tier 3 gives 3000. Tiers above 6 are clamped to the last entry, so tier 9 gives 12000.
        // Tier 0 or below gives 0, as null does. An explicit breaks value, even 0, wins before the
        // tier is looked at.
        if (tier != null && tier > 0) return TIER_BREAKS[Math.min(tier, TIER_BREAKS.length - 1)];
        return 0;
    }

    /** An empty list allows every biome; a null active biome means no biome gate. */
    public static boolean biomeAllows(List<String> biomes, String activeBiome) {
        // Null or empty lists, or no active biome, allow everything; otherwise the active id must
        // equal a listed one ignoring case, so Plains matches plains.
        if (biomes == null || biomes.isEmpty() || activeBiome == null) return true;
        for (String b : biomes) if (b.equalsIgnoreCase(activeBiome)) return true;
        return false;
    }

    // ── ids ──

    public static Block lookupBlock(String id) { return lookup(BuiltInRegistries.BLOCK, id); }
    public static Item lookupItem(String id) { return lookup(BuiltInRegistries.ITEM, id); }
    public static EntityType<?> lookupMob(String id) { return lookup(BuiltInRegistries.ENTITY_TYPE, id); }

    private static <T> T lookup(Registry<T> registry, String id) {
        // A null or unparsable id yields null without consulting the registry; resolve treats null
        // as unresolved.
        Identifier key = id == null ? null : Identifier.tryParse(id);
        return key == null ? null : registry.getValue(key);
    }

    /** Ids in the file that name nothing on this server. */
    public static List<String> unresolvedIds() { get(); return unresolved; }

    // ── disabled entries ──

    public static boolean isDisabled(Block block) { get(); return disabledBlocks.contains(block); }
    public static boolean isItemDisabled(Item item) { get(); return disabledItems.contains(item); }
    public static boolean isMobDisabled(EntityType<?> type) { get(); return disabledMobs.contains(type); }
    public static int disabledCount() { get(); return disabledBlocks.size(); }
    public static int disabledItemCount() { get(); return disabledItems.size(); }
    public static int disabledMobCount() { get(); return disabledMobs.size(); }

    /** Switches a block off for everyone, or on again, and saves. */
    public static void setDisabled(Block block, boolean disabled) {
        // get() loads the file, so config is non-null before its field is touched; a null list
        // from the file is replaced before use.
        if (get().disabledBlocks == null) config.disabledBlocks = new ArrayList<>();
        setDisabled(config.disabledBlocks, BuiltInRegistries.BLOCK.getKey(block), disabled);
    }

    public static void setItemDisabled(Item item, boolean disabled) {
        if (get().disabledItems == null) config.disabledItems = new ArrayList<>();
        setDisabled(config.disabledItems, BuiltInRegistries.ITEM.getKey(item), disabled);
    }

    public static void setMobDisabled(EntityType<?> type, boolean disabled) {
        if (get().disabledMobs == null) config.disabledMobs = new ArrayList<>();
        setDisabled(config.disabledMobs, BuiltInRegistries.ENTITY_TYPE.getKey(type), disabled);
    }

    private static void setDisabled(List<String> ids, Identifier id, boolean disabled) {
        // Removing before adding keeps each id listed at most once, and disabling again moves the
        // id to the end of the list.
        ids.remove(id.toString());
        if (disabled) ids.add(id.toString());
        // save writes the file and resolves again, so the change reaches isDisabled at once.
        save();
    }

    private static void resolve() {
        DropTableConfig c = config;
        List<String> bad = new ArrayList<>();
        List<ResolvedBlock> blocks = new ArrayList<>();
        for (DropTableConfig.BlockEntry e : nonNull(c.blocks)) {
            Block b = lookupBlock(e.id);
            // String.valueOf records a missing id as the text null in the unresolved list rather
            // than throwing.
            if (b == null) bad.add(String.valueOf(e.id));
            else blocks.add(new ResolvedBlock(b, e.weight, unlockBreaks(e.tier, e.breaks, e.id), biomesOf(e)));
        }
        List<ResolvedItem> items = new ArrayList<>();
        for (DropTableConfig.Entry e : nonNull(c.items)) {
            Item i = lookupItem(e.id);
            if (i == null) bad.add(String.valueOf(e.id));
            else items.add(new ResolvedItem(i, e.weight, unlockBreaks(e.tier, e.breaks, e.id), biomesOf(e)));
        }
        List<ResolvedMob> hostile = new ArrayList<>();
        List<ResolvedMob> friendly = new ArrayList<>();
        for (DropTableConfig.Entry e : nonNull(c.mobs)) {
            EntityType<?> t = lookupMob(e.id);
            if (t == null) {
                bad.add(String.valueOf(e.id));
                continue;
            }
            ResolvedMob m = new ResolvedMob(t, e.weight, unlockBreaks(e.tier, e.breaks, e.id), biomesOf(e));
            (t.getCategory() == EntityType.Category.MONSTER ? hostile : friendly).add(m);
        }
        // Disabled ids that don't resolve are added to the same unresolved list.
        disabledBlocks = resolveAll(c.disabledBlocks, DropTables::lookupBlock, bad);
        disabledItems = resolveAll(c.disabledItems, DropTables::lookupItem, bad);
        disabledMobs = resolveAll(c.disabledMobs, DropTables::lookupMob, bad);
        // The new lists are built locally and then assigned whole, rather than filled in place.
        customBlocks = blocks;
        customItems = items;
        customHostileMobs = hostile;
        customFriendlyMobs = friendly;
        unresolved = bad;
    }

    private static <T> Set<T> resolveAll(List<String> ids, Function<String, T> lookup, List<String> bad) {
        Set<T> out = new HashSet<>();
        for (String id : nonNull(ids)) {
            T t = lookup.apply(id);
            if (t == null) bad.add(id);
            else out.add(t);
        }
        return out;
    }

    public static List<String> biomesOf(DropTableConfig.Entry e) {
        // biomes: null in the file reads as an empty list, which biomeAllows treats as every
        // biome.
        return e.biomes == null ? List.of() : e.biomes;
    }

    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? List.of() : list;
    }
}

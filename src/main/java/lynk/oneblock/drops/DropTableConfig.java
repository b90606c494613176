/*
 * A mutable data holder whose public fields map one-to-one onto the JSON keys. DropTables loads
 * it, resolves its id strings against the registries and saves it back after each change. The
 * nested classes give the shape of list entries, of the exported catalog and of its players.
 */
package lynk.oneblock.drops;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of {@code config/oneblock.json}, as read and written by Gson. A section missing
 * from the file keeps the defaults below.
 */
public class DropTableConfig {

    /** One entry of a custom list: a registry id and its weight, break gate and biomes. */
    public static class Entry {
        public String id;
        /**
         * The relative weight used by the weighted pick; it defaults to 1.
         */
        public double weight = 1;
        /** A progression tier (see {@link DropTables#unlockBreaks}); null for none. */
        public Integer tier;
        /** Explicit break gate; wins over the tier. */
        public Long breaks;
        /** Biome ids the entry is limited to; empty for every biome. */
        public List<String> biomes = new ArrayList<>();
    }

    /** A block entry, as the custom block list and the biome overrides hold them. */
    public static class BlockEntry extends Entry {}

    /** Shown to players when the custom table is on. */
    public String tableName = "custom";
    /**
     * The master switch: while it is false, the custom lists are still kept and resolved, but none
     * counts as active.
     */
    public boolean customTableEnabled = false;
    public List<BlockEntry> blocks = new ArrayList<>();
    public List<Entry> items = new ArrayList<>();
    /**
     * One list for all mobs; DropTables splits it into hostile (MONSTER category) and friendly
     * (every other category) when resolving.
     */
    public List<Entry> mobs = new ArrayList<>();

    /** Ids switched off for everyone by operators in the dictionaries. */
    public List<String> disabledBlocks = new ArrayList<>();
    /**
     * Stored as id strings; ids that name nothing on the server are listed by
     * DropTables.unresolvedIds instead of failing the load.
     */
    public List<String> disabledItems = new ArrayList<>();
    public List<String> disabledMobs = new ArrayList<>();

    /** Snapshot of the world's settings; null until one is written. */
    public OneBlockSettings settings;

    public BiomeConfig biomes = new BiomeConfig();
    public WaveConfig waves = new WaveConfig();
    public DungeonConfig dungeons = new DungeonConfig();

    /** What {@link OneBlockExporter} found on the server; null until exported. */
    public Catalog catalog;

    /** Every block, item and mob the server knows, and its players. */
    public static class Catalog {
        public List<String> blocks = new ArrayList<>();
        public List<String> items = new ArrayList<>();
        public List<String> mobs = new ArrayList<>();
        public List<Player> players = new ArrayList<>();
    }

    /** A player as exported. */
    public static class Player {
        public String uuid;
        public String name;
        /**
         * The player's lifetime OneBlock breaks at export time.
         */
        public long breaks;
    }
}

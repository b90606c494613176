/*
 * A plain data holder whose public fields Gson fills from the biome section of the drop table
 * file; a field the file leaves out keeps the default set here.
 */
package lynk.oneblock.drops;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The biome section of the drop table file: how the island biome is chosen, and each biome.
 */
public class BiomeConfig {
    /** OFF, CYCLE, WEIGHTED, SCHEDULE, FIXED or VOTE, stored upper case. */
    public String mode = "OFF";
    /** Length of a biome without its own; 0 follows the world's Biome Switch Interval. */
    public int defaultDurationBreaks = 0;
    /**
     * The biomes the mode picks among; none unless the file lists them.
     */
    public List<Entry> entries = new ArrayList<>();

    /** One biome. */
    public static class Entry {
        public String id;
        public String name;
        /** Chance in WEIGHTED mode. */
        public int weight = 1;
        /** Where it starts in SCHEDULE mode. */
        public Integer fromBreaks;
        /** How many breaks it lasts; null for the default. */
        public Integer durationBreaks;
        /** Replaces the block tables while it can yield a block. */
        public List<DropTableConfig.BlockEntry> blocks = new ArrayList<>();
        /** Block id to weight multiplier. */
        public Map<String, Double> boosts = new HashMap<>();
    }
}

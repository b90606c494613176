/*
 * A data holder filled by Gson for the dungeon section. DungeonManager reads it through
 * DropTables.dungeons and filters its entries by enabled, break gate and biome before a weighted
 * pick.
 */
package lynk.oneblock.drops;

import java.util.ArrayList;
import java.util.List;

/**
 * The structure dungeon section of the drop table file.
 */
public class DungeonConfig {
    public boolean enabled = false;
    /** Portals open 1 in {@code chance} breaks. */
    public int chance = 500;
    /** 0 = no timer. */
    public int timerSeconds = 0;
    /**
     * Compared ignoring case: PORTAL places a return gateway inside the dungeon, while any other
     * value leaves the timer and /oneblock leave as the ways home.
     */
    public String returnPortalMode = "PORTAL";
    /**
     * Blocks added on each side of the structure's larger horizontal span when sizing the world
     * border; a negative value counts as 0.
     */
    public int borderPadding = 8;
    public List<Entry> entries = new ArrayList<>();

    /** A dungeon: the structure placed in its dimension, and when it can open. */
    public static class Entry {
        public String id;
        public String structure;
        public int weight = 1;
        /**
         * Gated like drop entries: breaks wins, else the tier's threshold through
         * DropTables.unlockBreaks.
         */
        public Integer tier;
        public Long breaks;
        public List<String> biomes = new ArrayList<>();
        public boolean enabled = true;
    }
}

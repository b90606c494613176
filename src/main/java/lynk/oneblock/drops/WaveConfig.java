/*
 * A data holder filled by Gson for the wave section: the master switch, the wave definitions with
 * their mob lists and bounds, and the OneBlock lock settings.
 */
package lynk.oneblock.drops;

import java.util.ArrayList;
import java.util.List;

/**
 * The wave section of the drop table file: configured wave definitions and the lock.
 */
public class WaveConfig {
    /** Whether the definitions replace the built-in waves. */
    public boolean enabled = false;
    public List<Definition> definitions = new ArrayList<>();
    public Lock lock = new Lock();

    /** Lock During Waves: the OneBlock turns into {@code block} while a wave runs. */
    public static class Lock {
        public boolean enabled = false;
        /** 0 = until the wave is cleared. */
        public int seconds = 30;
        public String block = "minecraft:bedrock";
        /** Tell the player when the block locks and unlocks. */
        public boolean message = true;
    }

    /** A wave: which mobs come, from which break count, in which biomes. */
    public static class Definition {
        public String id;
        /** Chance against the other definitions that fit. */
        public int weight = 1;
        /**
         * Inclusive start: with fromBreaks 500 and toBreaks 1500, a definition fits from 500
         * through 1499.
         */
        public long fromBreaks = 0;
        /** First break count it no longer fits; null for no end. */
        public Long toBreaks;
        public List<String> biomes = new ArrayList<>();
        /**
         * Mob lists given as ids with weights and per-pick counts.
         */
        public List<Mob> hostile = new ArrayList<>();
        public List<Mob> friendly = new ArrayList<>();
        /** Breaks from scheduling to spawning; null for the world's wave countdown. */
        public Integer countdown;
        /** Size bounds: both set picks a size between them, one set bounds the usual size. */
        public Integer minSize;
        public Integer maxSize;
        /** Lock seconds for this wave; null for the lock's own. */
        public Integer lockSeconds;
    }

    /** A mob of a wave, and how many of it one pick brings. */
    public static class Mob {
        public String id;
        public double weight = 1;
        public int min = 1;
        public int max = 1;
    }
}

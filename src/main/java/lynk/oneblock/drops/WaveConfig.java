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
    }
}

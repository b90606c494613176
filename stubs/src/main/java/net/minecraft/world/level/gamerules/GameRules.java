// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Boolean game rules by name. */
public class GameRules {
    /** A rule key with its default. */
    public record Key(String name, boolean defaultValue) {}

    public static final Key KEEP_INVENTORY = new Key("keepInventory", false);
    public static final Map<String, Key> KEYS = Map.of(KEEP_INVENTORY.name(), KEEP_INVENTORY);

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean get(Key key) { return values.getOrDefault(key.name(), key.defaultValue()); }
    /**
     * The server argument is ignored, so no change handling runs, unlike the game, which passes
     * the change on through the server.
     */
    public void set(Key key, boolean value, MinecraftServer server) { values.put(key.name(), value); }
    public Map<String, Boolean> values() { return values; }
}

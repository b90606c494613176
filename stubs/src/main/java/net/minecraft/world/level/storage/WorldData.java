// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;

/** {@code world/level.json}: world type, the packs of the next start, time, difficulty and game rules. */
public class WorldData {
    public String worldType = "normal";
    public final List<String> enabledPacks = new ArrayList<>();
    public long gameTime;
    public Difficulty difficulty = Difficulty.NORMAL;
    public final GameRules gameRules = new GameRules();

    /**
     * The game's WorldData is an interface saved as NBT in level.dat; this stub reads JSON
     * instead.
     */
    public static WorldData read(Path file) throws IOException {
        WorldData d = new WorldData();
        JsonObject o = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        d.worldType = o.get("type").getAsString();
        o.getAsJsonArray("packs").forEach(p -> d.enabledPacks.add(p.getAsString()));
        d.gameTime = o.get("gameTime").getAsLong();
        d.difficulty = Difficulty.byName(o.get("difficulty").getAsString());
        // Each rule is taken as a boolean, though the game also has integer rules.
        o.getAsJsonObject("gamerules").entrySet().forEach(e -> d.gameRules.values().put(e.getKey(), e.getValue().getAsBoolean()));
        return d;
    }

    public void write(Path file) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("type", worldType);
        JsonArray packs = new JsonArray();
        enabledPacks.forEach(packs::add);
        o.add("packs", packs);
        o.addProperty("gameTime", gameTime);
        o.addProperty("difficulty", difficulty.getKey());
        JsonObject rules = new JsonObject();
        gameRules.values().forEach(rules::addProperty);
        o.add("gamerules", rules);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(o));
    }
}

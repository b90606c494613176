// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/** English translations read from every mod's {@code assets/<mod>/lang/en_us.json}. */
public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /**
     * This stub loads lazily on first call and reads only each mod's own en_us.json, while the
     * game's Language loads its default English table when the class initializes.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                mod.findPath("assets/" + mod.getMetadata().getId() + "/lang/en_us.json").ifPresent(f -> {
                    try {
                        JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet()
                                .forEach(e -> instance.entries.put(e.getKey(), e.getValue().getAsString()));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** A level's saved data, one JSON file each under {@code data/<namespace>/<path>.json}. */
public class SavedDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public SavedDataStorage(Path folder) { this.folder = folder; }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    /** The loaded data: read through the type's codec from its file, or made fresh. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path f = file(type);
            if (!Files.exists(f)) return type.constructor().get();
            // An unreadable file or a codec error throws here, while the game logs the failure and
            // falls back to fresh data.
            try {
                return type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(f))).getOrThrow();
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + f, e);
            }
        });
    }

    /** Writes every dirty entry. */
    public void scheduleSave() { saveAndJoin(); }

    /**
     * scheduleSave also ends up here, so writes happen at once on the calling thread, unlike the
     * game, which hands them to a background task.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            JsonElement json = (JsonElement) ((SavedDataType) type).codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
            try {
                Files.createDirectories(file(type).getParent());
                Files.writeString(file(type), new GsonBuilder().setPrettyPrinting().create().toJson(json));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            data.setDirty(false);
        });
    }
}

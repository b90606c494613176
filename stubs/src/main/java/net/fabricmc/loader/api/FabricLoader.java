// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Finds the mods on the class path by their {@code fabric.mod.json}, and knows the game folder. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    /**
     * Only fabric.mod.json files on the class path are read, with no mods folder, nested jars or
     * dependency checks, unlike Fabric Loader.
     */
    private FabricLoader() {
        try {
            Enumeration<URL> found = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                JsonObject json;
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(r).getAsJsonObject();
                }
                Path root = rootOf(url);
                Meta meta = new Meta(json);
                mods.put(meta.getId(), new ModContainer() {
                    @Override public ModMetadata getMetadata() { return meta; }
                    @Override public List<Path> getRootPaths() { return List.of(root); }
                });
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path rootOf(URL url) throws IOException {
        URI uri = URI.create(url.toString().substring(0, url.toString().length() - "fabric.mod.json".length()));
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        try {
            return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).getPath("/");
        }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }
    public Collection<ModContainer> getAllMods() { return mods.values(); }
    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Where the game runs ({@code run/}); the stand-in server sets it at start. */
    public void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    /** Instances of every mod's entrypoints under {@code key}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            for (String cls : mod.getMetadata().getEntrypoints().getOrDefault(key, List.of())) {
                try {
                    // Each entrypoint is made through a no-argument constructor, so Fabric's
                    // method and field references and language adapters are not supported; a
                    // failure throws IllegalStateException where Fabric throws
                    // EntrypointException.
                    out.add(type.cast(Class.forName(cls).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + cls, e);
                }
            }
        }
        return out;
    }

    private record Meta(JsonObject json) implements ModMetadata {
        @Override public String getId() { return json.get("id").getAsString(); }
        @Override public String getName() { return json.has("name") ? json.get("name").getAsString() : getId(); }
        /**
         * The version is the raw string from the file, with none of the parsing or comparison that
         * Fabric's Version offers.
         */
        @Override public Version getVersion() { return () -> json.get("version").getAsString(); }

        @Override public Map<String, List<String>> getEntrypoints() {
            Map<String, List<String>> out = new LinkedHashMap<>();
            if (!json.has("entrypoints")) return out;
            for (var e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    classes.add(c.isJsonObject() ? c.getAsJsonObject().get("value").getAsString() : c.getAsString());
                }
                out.put(e.getKey(), classes);
            }
            return out;
        }
    }
}

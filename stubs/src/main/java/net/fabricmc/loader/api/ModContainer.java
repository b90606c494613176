// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod: its metadata and its files. */
public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();

    /** A file inside the mod, if it exists. */
    default Optional<Path> findPath(String file) {
        for (Path root : getRootPaths()) {
            Path p = root.resolve(file);
            if (java.nio.file.Files.exists(p)) return Optional.of(p);
        }
        return Optional.empty();
    }
}

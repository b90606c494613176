// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.loader.api.metadata;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.Version;

/** What {@code fabric.mod.json} says. */
public interface ModMetadata {
    String getId();

    String getName();

    Version getVersion();

    /** Entrypoint class names by key ({@code main}, {@code client}...). */
    Map<String, List<String>> getEntrypoints();
}

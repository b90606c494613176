// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.api;

/** A mod's {@code main} entrypoint. */
public interface ModInitializer {
    void onInitialize();
}

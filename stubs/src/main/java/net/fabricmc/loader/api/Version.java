// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}

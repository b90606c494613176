// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.permissions;

/** A permission that needs at least {@code level}. */
public record Permission(int level) {}

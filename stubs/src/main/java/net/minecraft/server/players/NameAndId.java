// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.players;

import java.util.UUID;

/** A player's profile id and name. */
public record NameAndId(UUID id, String name) {}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.levelgen.presets;

import com.google.gson.JsonObject;

/** A world type: the generator of each dimension, as read from its JSON. */
public record WorldPreset(JsonObject dimensions) {}

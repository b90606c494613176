// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.sounds;

/**
 * Only five of the game's sound categories; the game also has music, records, weather, ambient,
 * voice and others.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS, HOSTILE, NEUTRAL }

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level;

/** Structure starts of a level (none in the stand-in). */
public class StructureManager {}

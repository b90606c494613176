// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.material;

/** A fluid kind. */
public abstract class Fluid {}

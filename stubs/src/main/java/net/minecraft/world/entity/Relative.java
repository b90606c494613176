// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

/** Teleport coordinates taken as relative. */
public enum Relative { X, Y, Z, Y_ROT, X_ROT }

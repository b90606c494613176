// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.commands;

/** Registry access for argument types (none needed by the stand-in). */
public class CommandBuildContext {}

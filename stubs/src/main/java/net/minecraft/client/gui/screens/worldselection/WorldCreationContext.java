// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.HolderLookup;

/** The registries a new world is made from. */
public record WorldCreationContext(HolderLookup.Provider worldgenLoadContext) {}

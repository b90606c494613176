// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block.state.properties;

public record BooleanProperty(String name) {}

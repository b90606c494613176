// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, EVENT, COMMAND, SPAWN_ITEM_USE, STRUCTURE }

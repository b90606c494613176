// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An animal or monster. */
public class Mob extends LivingEntity {
    /**
     * Concrete here; the game's Mob is abstract.
     */
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}

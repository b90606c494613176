// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Concrete here and with no health, unlike the game's abstract LivingEntity.
 */
public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}

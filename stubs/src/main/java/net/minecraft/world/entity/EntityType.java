// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

/** A kind of entity and how to make one. */
public class EntityType<T extends Entity> {
    /**
     * Four groups here; the game's mob categories are finer, with separate ambient and underground
     * water groups.
     */
    public enum Category { MONSTER, CREATURE, WATER, MISC }

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final Category category;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, Category category) {
        this.factory = factory;
        this.category = category;
    }

    public Category getCategory() { return category; }

    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.apply(this, level);
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}

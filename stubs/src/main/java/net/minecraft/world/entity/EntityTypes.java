// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/** The entity types the mod names, registered under their vanilla ids. */
public final class EntityTypes {
    public static final EntityType<Mob> ALLAY = mob("allay", EntityType.Category.CREATURE);
    public static final EntityType<Mob> AXOLOTL = mob("axolotl", EntityType.Category.WATER);
    public static final EntityType<Mob> BEE = mob("bee", EntityType.Category.CREATURE);
    public static final EntityType<Mob> CAMEL = mob("camel", EntityType.Category.CREATURE);
    public static final EntityType<Mob> CAT = mob("cat", EntityType.Category.CREATURE);
    public static final EntityType<Mob> CHICKEN = mob("chicken", EntityType.Category.CREATURE);
    public static final EntityType<Mob> COD = mob("cod", EntityType.Category.WATER);
    public static final EntityType<Mob> COW = mob("cow", EntityType.Category.CREATURE);
    public static final EntityType<Mob> CREEPER = mob("creeper", EntityType.Category.MONSTER);
    public static final EntityType<Mob> DOLPHIN = mob("dolphin", EntityType.Category.WATER);
    public static final EntityType<Mob> DONKEY = mob("donkey", EntityType.Category.CREATURE);
    public static final EntityType<Mob> FOX = mob("fox", EntityType.Category.CREATURE);
    public static final EntityType<Mob> FROG = mob("frog", EntityType.Category.CREATURE);
    public static final EntityType<Mob> GLOW_SQUID = mob("glow_squid", EntityType.Category.WATER);
    public static final EntityType<Mob> GOAT = mob("goat", EntityType.Category.CREATURE);
    public static final EntityType<Mob> HORSE = mob("horse", EntityType.Category.CREATURE);
    public static final EntityType<Mob> HUSK = mob("husk", EntityType.Category.MONSTER);
    /**
     * Filed as a creature here; the game puts iron golems in its misc category.
     */
    public static final EntityType<Mob> IRON_GOLEM = mob("iron_golem", EntityType.Category.CREATURE);
    public static final EntityType<Mob> LLAMA = mob("llama", EntityType.Category.CREATURE);
    public static final EntityType<Mob> MOOSHROOM = mob("mooshroom", EntityType.Category.CREATURE);
    public static final EntityType<Mob> MULE = mob("mule", EntityType.Category.CREATURE);
    public static final EntityType<Mob> PANDA = mob("panda", EntityType.Category.CREATURE);
    public static final EntityType<Mob> PARROT = mob("parrot", EntityType.Category.CREATURE);
    public static final EntityType<Mob> PIG = mob("pig", EntityType.Category.CREATURE);
    public static final EntityType<Mob> PUFFERFISH = mob("pufferfish", EntityType.Category.WATER);
    public static final EntityType<Mob> RABBIT = mob("rabbit", EntityType.Category.CREATURE);
    public static final EntityType<Mob> SALMON = mob("salmon", EntityType.Category.WATER);
    public static final EntityType<Mob> SHEEP = mob("sheep", EntityType.Category.CREATURE);
    public static final EntityType<Mob> SKELETON = mob("skeleton", EntityType.Category.MONSTER);
    /**
     * Also in the misc category in the game.
     */
    public static final EntityType<Mob> SNOW_GOLEM = mob("snow_golem", EntityType.Category.CREATURE);
    public static final EntityType<Mob> SPIDER = mob("spider", EntityType.Category.MONSTER);
    public static final EntityType<Mob> SQUID = mob("squid", EntityType.Category.WATER);
    public static final EntityType<Mob> STRAY = mob("stray", EntityType.Category.MONSTER);
    public static final EntityType<Mob> TADPOLE = mob("tadpole", EntityType.Category.WATER);
    public static final EntityType<Mob> TROPICAL_FISH = mob("tropical_fish", EntityType.Category.WATER);
    public static final EntityType<Mob> TURTLE = mob("turtle", EntityType.Category.CREATURE);
    public static final EntityType<Mob> WOLF = mob("wolf", EntityType.Category.CREATURE);
    public static final EntityType<Mob> ZOMBIE = mob("zombie", EntityType.Category.MONSTER);
    /**
     * No factory, so create gives null for this type, unlike the game, where it makes an item
     * entity.
     */
    public static final EntityType<ItemEntity> ITEM = reg("item", new EntityType<>(null, EntityType.Category.MISC));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = reg("text_display",
            new EntityType<>(Display.TextDisplay::new, EntityType.Category.MISC));
    public static final EntityType<Player> PLAYER = reg("player", new EntityType<>(null, EntityType.Category.MISC));

    private EntityTypes() {}

    /** Loading this class registers every entity type. */
    public static void bootstrap() {}

    private static EntityType<Mob> mob(String id, EntityType.Category category) {
        return reg(id, new EntityType<>(Mob::new, category));
    }

    private static <T extends Entity> EntityType<T> reg(String id, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(id), type);
    }
}

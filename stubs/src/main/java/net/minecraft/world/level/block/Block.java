// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block with the few properties the mod reads. */
public class Block {
    public static final int UPDATE_ALL = 3;

    final Properties properties;
    private final BlockState defaultState;
    Item item;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this, false);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** The block's item form, or {@link Items#AIR} for a block without one. */
    public Item asItem() { return item == null ? Items.AIR : item; }

    public float hardness() { return properties.hardness; }
    public boolean solid() { return properties.solid; }
    public boolean full() { return properties.full; }
    public boolean invisible() { return properties.invisible; }
    public boolean replaceable() { return properties.replaceable; }
    public boolean water() { return properties.water; }
    public boolean waterloggable() { return properties.waterloggable; }
    public boolean hasItemForm() { return !properties.noItem; }
    public Set<TagKey<Block>> tags() { return properties.tags; }

    /** What breaking the block drops: its own item form, if it has one. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        Item item = state.getBlock().asItem();
        // Always just its own item, ignoring tool, breaker and level; the game rolls the block's
        // loot table instead.
        return item == Items.AIR ? List.of() : List.of(new ItemStack(item));
    }

    @Override public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** Block properties. */
    public static class Properties {
        float hardness = 1.0f;
        boolean solid = true;
        boolean full = true;
        boolean invisible;
        boolean replaceable;
        boolean water;
        boolean waterloggable;
        boolean noItem;
        final Set<TagKey<Block>> tags = new HashSet<>();

        public static Properties of() { return new Properties(); }

        /**
         * Sets hardness only; the game's strength(float) also sets explosion resistance to the
         * same value.
         */
        public Properties strength(float h) { hardness = h; return this; }
        /** Not a full solid cube (plants, torches, panes...). */
        public Properties open() { solid = false; full = false; return this; }
        /** Solid, but not a full redstone-conducting cube (leaves, glass). */
        public Properties notFull() { full = false; return this; }
        public Properties air() { open(); invisible = true; replaceable = true; noItem = true; hardness = 0; return this; }
        public Properties fluid() { air(); water = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties waterloggable() { waterloggable = true; return this; }
        public Properties noItem() { noItem = true; return this; }
        public Properties withItem() { noItem = false; return this; }
        /** Invisible but blocks movement, like a barrier. */
        public Properties solidInvisible() { solid = true; full = true; noItem = false; replaceable = false; return this; }
        /**
         * Tags are fixed here when the block is built; the game fills block tags from data packs.
         */
        @SafeVarargs public final Properties tag(TagKey<Block>... t) { tags.addAll(List.of(t)); return this; }
    }
}

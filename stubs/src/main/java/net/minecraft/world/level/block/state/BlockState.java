// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;

/** A block with its one tracked property, waterlogged. */
public final class BlockState {
    private final Block block;
    private final boolean waterlogged;

    public BlockState(Block block, boolean waterlogged) {
        this.block = block;
        this.waterlogged = waterlogged;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return block.tags().contains(tag); }
    public boolean isSolid() { return block.solid(); }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return block.full(); }
    public RenderShape getRenderShape() { return block.invisible() ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.hardness(); }
    public boolean canBeReplaced() { return block.replaceable(); }

    public FluidState getFluidState() {
        return block.water() || waterlogged ? FluidState.WATER : FluidState.EMPTY;
    }

    public boolean hasProperty(BooleanProperty p) {
        return p == BlockStateProperties.WATERLOGGED && block.waterloggable();
    }

    public BlockState setValue(BooleanProperty p, boolean value) {
        if (!hasProperty(p)) throw new IllegalArgumentException("No property " + p + " on " + block);
        // Each change makes a new object, so states must be compared with equals here; the game
        // hands back one shared instance per state.
        return value == waterlogged ? this : new BlockState(block, value);
    }

    /**
     * A block without the property gives false here, where the game throws
     * IllegalArgumentException.
     */
    public boolean getValue(BooleanProperty p) { return hasProperty(p) && waterlogged; }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.waterlogged == waterlogged;
    }
    @Override public int hashCode() { return block.hashCode() * 2 + (waterlogged ? 1 : 0); }
    @Override public String toString() { return block + (waterlogged ? "[waterlogged]" : ""); }
}

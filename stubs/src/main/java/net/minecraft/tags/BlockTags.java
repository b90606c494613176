// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LEAVES = TagKey.of("leaves");
    public static final TagKey<Block> LOGS = TagKey.of("logs");
    public static final TagKey<Block> PLANKS = TagKey.of("planks");
    public static final TagKey<Block> WOOL = TagKey.of("wool");

    private BlockTags() {}
}

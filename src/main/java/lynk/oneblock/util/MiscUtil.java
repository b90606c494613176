package lynk.oneblock.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Small shared helpers: the "1 in N" roll and dropping a block as an item at the OneBlock.
 */
public final class MiscUtil {

    private MiscUtil() {}

    /**
     * The "1 in {@code chance}" roll behind every chance setting: a chance of 1 (or less) always
     * wins, 100 wins one roll in a hundred. The odds are the same at every difficulty, for hostile
     * and friendly rolls alike.
     */
    public static boolean AmILucky(RandomSource random, int chance, Difficulty difficulty, boolean hostile) {
        return chance <= 1 || random.nextInt(chance) == 0;
    }

    /** Drops {@code block} as an item resting on top of the block at {@code pos}. */
    public static void SpawnBlock(ServerLevel world, BlockPos pos, Block block) {
        ItemEntity drop = new ItemEntity(world, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                new ItemStack(block.asItem()));
        drop.setDeltaMovement(0.0, 0.0, 0.0);
        world.addFreshEntity(drop);
    }
}

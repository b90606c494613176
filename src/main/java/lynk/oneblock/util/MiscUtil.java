/*
 * Holds stateless helpers shared across the mod: a 1-in-N chance roll, a weighted random pick,
 * recursive folder deletion and placing a block's item as a still drop.
 */
package lynk.oneblock.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.stream.Stream;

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
        // nextInt(chance) is uniform over 0 to chance - 1, so it matches 0 once in chance rolls;
        // the short-circuit keeps nextInt from getting a bound of 0 or below, which it rejects.
        return chance <= 1 || random.nextInt(chance) == 0;
    }

    /** A pick from {@code list} by each element's weight (negative counts as 0); null when no weight is positive. */
    public static <T> T weighted(List<T> list, ToDoubleFunction<T> weight, RandomSource random) {
        double total = 0;
        for (T t : list) total += Math.max(0, weight.applyAsDouble(t));
        if (total <= 0) return null;
        // With weights 1 and 3 the total is 4; a roll of 2.5 drops to 1.5 after the first element
        // and to -1.5 after the second, which is returned.
        double roll = random.nextDouble() * total;
        T last = null;
        for (T t : list) {
            // Zero and negative weights are skipped here as well, so they are never chosen and the
            // subtractions match the total above.
            if (weight.applyAsDouble(t) <= 0) continue;
            last = t;
            roll -= weight.applyAsDouble(t);
            if (roll < 0) return t;
        }
        // Rounding can leave a sliver of the roll: the last weighted element takes it.
        return last;
    }

    /** Deletes a folder and everything in it; nothing when it doesn't exist. */
    public static void deleteFolder(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order puts every entry before its parent folder, so each folder is
            // already empty when it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /** Drops {@code block} as an item resting on top of the block at {@code pos}. */
    public static void SpawnBlock(ServerLevel world, BlockPos pos, Block block) {
        ItemEntity drop = new ItemEntity(world, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                new ItemStack(block.asItem()));
        // The motion is zeroed so the item stays centred on the block instead of drifting off.
        drop.setDeltaMovement(0.0, 0.0, 0.0);
        world.addFreshEntity(drop);
    }
}

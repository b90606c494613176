/*
 * Identifies OneBlock levels by their chunk generator's type, so each level is judged on its own,
 * and a null level counts as not one.
 */
package lynk.oneblock.util;

import lynk.oneblock.worldgen.OneBlockChunkGenerator;

import net.minecraft.server.level.ServerLevel;

/**
 * Tells a OneBlock world from any other: a level is one when it generates with
 * {@link OneBlockChunkGenerator}.
 */
public final class WorldTypeValidator {

    private WorldTypeValidator() {}

    public static boolean isOneBlockWorld(ServerLevel level) {
        return level != null && level.getChunkSource().getGenerator() instanceof OneBlockChunkGenerator;
    }
}

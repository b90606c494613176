/*
 * Reports and switches the selection of the oneblock_dungeons pack by passing its fixed id to
 * PackSelection. A switch is recorded for the next server start, and the outcome is reported
 * through the success and error callbacks.
 */
package lynk.oneblock.datapack;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * The {@code oneblock_dungeons} pack, which creates the dungeon dimensions. Switching it takes
 * effect on the next start.
 */
public final class DungeonPackControl {

    private static final String PACK = "oneblock_dungeons";

    private DungeonPackControl() {}

    public static boolean isEnabled(MinecraftServer server) {
        // Reflects the current selection state as reported by PackSelection.
        return PackSelection.isSelected(server, PACK);
    }

    public static void set(MinecraftServer server, boolean enable, Runnable onDone, Consumer<String> onError) {
        // onDone and onError are forwarded unchanged to PackSelection.
        PackSelection.setForNextStart(server, PACK, enable, onDone, onError);
    }
}

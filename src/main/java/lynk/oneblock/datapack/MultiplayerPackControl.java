/*
 * Caches whether the oneblock_multiplayer pack is selected. refresh must run with a server before
 * isEnabled reports it; until then isEnabled returns false.
 */
package lynk.oneblock.datapack;

import net.minecraft.server.MinecraftServer;

/**
 * Multiplayer mode: one OneBlock and one progress record per player, on while the
 * {@code oneblock_multiplayer} pack is selected.
 */
public final class MultiplayerPackControl {

    /**
     * volatile so a value written by refresh is seen by readers on other threads.
     */
    private static volatile boolean enabled = false;

    private MultiplayerPackControl() {}

    public static void refresh(MinecraftServer server) {
        enabled = PackSelection.isSelected(server, "oneblock_multiplayer");
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

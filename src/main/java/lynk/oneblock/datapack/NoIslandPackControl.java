/*
 * Caches whether the oneblock_no_island pack is selected. isEnabled returns false until refresh
 * has run with a server.
 */
package lynk.oneblock.datapack;

import net.minecraft.server.MinecraftServer;

/**
 * No-island mode: no starting island is built under a new OneBlock, while the
 * {@code oneblock_no_island} pack is selected.
 */
public final class NoIslandPackControl {

    /**
     * volatile so a value written by refresh is seen by readers on other threads.
     */
    private static volatile boolean enabled = false;

    private NoIslandPackControl() {}

    public static void refresh(MinecraftServer server) {
        enabled = PackSelection.isSelected(server, "oneblock_no_island");
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

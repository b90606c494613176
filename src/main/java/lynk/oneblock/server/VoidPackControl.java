/*
 * Caches, in volatile fields readable from any thread, whether each void pack is selected. Both
 * read false until refresh runs, and they change only when it runs again.
 */
package lynk.oneblock.server;

import lynk.oneblock.datapack.PackSelection;

import net.minecraft.server.MinecraftServer;

/**
 * Whether the Nether or the End generates as empty void, which the {@code oneblock_void_nether}
 * and {@code oneblock_void_end} packs switch on.
 */
public final class VoidPackControl {

    private static volatile boolean voidNether = false;
    private static volatile boolean voidEnd = false;

    private VoidPackControl() {}

    public static void refresh(MinecraftServer server) {
        voidNether = PackSelection.isSelected(server, "oneblock_void_nether");
        voidEnd = PackSelection.isSelected(server, "oneblock_void_end");
    }

    public static boolean isVoidNetherEnabled() {
        return voidNether;
    }

    public static boolean isVoidEndEnabled() {
        return voidEnd;
    }
}

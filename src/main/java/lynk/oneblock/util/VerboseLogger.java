/*
 * Gates debug output on a cached flag: updateState copies the world's verbose setting into it, and
 * log prints to standard output only while it is set.
 */
package lynk.oneblock.util;

import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.server.MinecraftServer;

/**
 * Debug output that only prints while the world's "Verbose Logging" setting is on.
 */
public final class VerboseLogger {

    private static volatile boolean enabled = false;

    private VerboseLogger() {}

    /** Re-reads the setting from the server's config; off without a loaded overworld. */
    public static void updateState(MinecraftServer server) {
        // Nothing is logged until this has run at least once, because the flag starts false.
        enabled = server != null && server.overworld() != null
                && StateSaverAndLoader.getServerState(server).getConfig().isVerboseLogging();
    }

    public static void log(String message) {
        if (enabled) {
            System.out.println(message);
        }
    }
}

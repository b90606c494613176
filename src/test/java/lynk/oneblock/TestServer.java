/*
 * Starts a game server in a given folder with a world type and data packs, silences its printer
 * and reloads the drop tables from that server's own config. open returns the Main so console
 * lines can be sent to it, and start returns only the server. run sends lines through that Main
 * and returns only the output lines added during the call. Each IOException is rethrown unchecked,
 * so test methods need not declare it.
 */
package lynk.oneblock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import lynk.oneblock.drops.DropTables;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The stand-in server on a temporary folder, with the mod loaded as the game loads it; quiet. */
public final class TestServer {
    private TestServer() {}

    public static Main open(Path dir, String worldType, String... packs) {
        try {
            Main main = Main.open(dir, worldType, List.of(packs));
            main.server().setPrinter(line -> { });
            // Each server has its own config folder; the drop table is read again from it.
            DropTables.reload();
            return main;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MinecraftServer start(Path dir, String worldType, String... packs) {
        return open(dir, worldType, packs).server();
    }

    /** Runs console lines and gives what they printed, one line each. */
    public static String run(Main main, String... lines) {
        List<String> out = main.server().output();
        // The size is taken before any line runs, so only this call's output is returned; with 5
        // earlier lines and 2 new ones, subList(5, 7) is joined.
        int from = out.size();
        try {
            for (String line : lines) main.run(line);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return String.join("\n", out.subList(from, out.size()));
    }
}

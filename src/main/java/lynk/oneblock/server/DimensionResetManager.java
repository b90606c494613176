/*
 * Keeps void and restore requests for the Nether and the End in a properties file in the world
 * root, keyed by dimension name with a companion name.backup flag. requestVoid and requestRestore
 * first switch the dimension's void pack for the next start through PackSelection, and they record
 * the request only once that succeeds. On the following start, runPending reads the file, moves
 * the DIM folders to or from oneblock_backups and then deletes the file. isVoid reads the flags
 * that VoidPackControl holds.
 */
package lynk.oneblock.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.stream.Stream;

import lynk.oneblock.datapack.PackSelection;
import lynk.oneblock.util.MiscUtil;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Voids or restores the Nether or the End. A request is recorded in the world folder and applied
 * on the next start ({@link #runPending}): voiding backs the dimension's saved data up (unless it
 * is already void, which keeps the earlier backup) and deletes it, and its void pack makes it
 * generate empty from then on; restoring deletes the current data, puts the backup back and
 * turns the void pack off again.
 */
public final class DimensionResetManager {

    /**
     * NONE is the reading for a dimension that has no entry in the pending file.
     */
    public enum Pending { NONE, VOID, RESTORE }

    private static final String PENDING_FILE = "oneblock_dimension_reset.properties";
    private static final String BACKUP_DIR = "oneblock_backups";
    /**
     * The dimension names runPending processes, which are also the keys of the pending file.
     */
    private static final List<String> NAMES = List.of("nether", "end");

    private DimensionResetManager() {}

    /** The level key for {@code nether} or {@code end}; null for anything else. */
    public static ResourceKey<Level> keyFor(String name) {
        return switch (name) {
            case "nether" -> Level.NETHER;
            case "end" -> Level.END;
            default -> null;
        };
    }

    public static String displayName(String name) {
        return switch (name) {
            case "nether" -> "Nether";
            case "end" -> "End";
            default -> name;
        };
    }

    /** Whether the dimension generates as void now. */
    public static boolean isVoid(String name) {
        return switch (name) {
            case "nether" -> VoidPackControl.isVoidNetherEnabled();
            case "end" -> VoidPackControl.isVoidEndEnabled();
            default -> false;
        };
    }

    public static boolean hasBackup(MinecraftServer server, String name) {
        return Files.isDirectory(backupOf(server, name));
    }

    public static Pending pending(MinecraftServer server, String name) {
        // A stored value that isn't the name of a Pending constant makes valueOf throw
        // IllegalArgumentException.
        return Pending.valueOf(readPending(server).getProperty(name, Pending.NONE.name()));
    }

    public static void requestVoid(MinecraftServer server, String name, Runnable onDone, Consumer<String> onError) {
        if (keyFor(name) == null) {
            onError.accept("Unknown dimension '" + name + "'.");
            return;
        }
        // Decided now: once the void pack is on, the dimension counts as void.
        boolean backup = !isVoid(name);
        // The request is written only inside the success callback, so a failed pack switch leaves
        // the pending file untouched.
        PackSelection.setForNextStart(server, "oneblock_void_" + name, true, () -> {
            writePending(server, name, Pending.VOID, backup);
            onDone.run();
        }, onError);
    }

    public static void requestRestore(MinecraftServer server, String name, Runnable onDone, Consumer<String> onError) {
        if (keyFor(name) == null) {
            onError.accept("Unknown dimension '" + name + "'.");
            return;
        }
        // A restore needs a backup folder, which only a void of a non-void dimension creates;
        // without one nothing is recorded and the pack stays as it is.
        if (!hasBackup(server, name)) {
            onError.accept("No backup exists for the " + displayName(name) + ". Void it first to create one.");
            return;
        }
        PackSelection.setForNextStart(server, "oneblock_void_" + name, false, () -> {
            // The backup flag is written as false here; runPending reads it only for VOID entries.
            writePending(server, name, Pending.RESTORE, false);
            onDone.run();
        }, onError);
    }

    /** Applies the requests recorded before this start. */
    public static void runPending(MinecraftServer server) {
        Properties props = readPending(server);
        // A missing pending file reads as empty Properties, so a normal start returns here without
        // touching any folder.
        if (props.isEmpty()) return;
        try {
            for (String name : NAMES) {
                Pending p = Pending.valueOf(props.getProperty(name, Pending.NONE.name()));
                Path data = folderOf(server, name);
                Path backup = backupOf(server, name);
                if (p == Pending.VOID) {
                    // The backup is made only when the request came while the dimension was not
                    // void and it has saved data. The old backup is cleared first, because
                    // Files.copy without a replace option fails on existing files. Voiding an
                    // already void dimension skips this and keeps the earlier backup.
                    if (Boolean.parseBoolean(props.getProperty(name + ".backup")) && Files.exists(data)) {
                        MiscUtil.deleteFolder(backup);
                        copy(data, backup);
                    }
                    // The data folder is removed whether or not it was backed up.
                    MiscUtil.deleteFolder(data);
                    System.out.println("[OneBlock] The " + displayName(name) + " was voided.");
                } else if (p == Pending.RESTORE && Files.isDirectory(backup)) {
                    MiscUtil.deleteFolder(data);
                    // The move consumes the backup folder, so hasBackup is false afterwards until
                    // the dimension is voided again.
                    Files.move(backup, data);
                    System.out.println("[OneBlock] The " + displayName(name) + " was restored from its backup.");
                }
            }
            // The file is deleted only after both dimensions are handled; an IOException leaves it
            // in place, so the same requests run again on the next start.
            Files.deleteIfExists(pendingFile(server));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ── files ──

    private static Path root(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT);
    }

    /** Where the game keeps a dimension's saved data. */
    private static Path folderOf(MinecraftServer server, String name) {
        // This is the vanilla layout: DIM-1 holds the Nether and DIM1 the End; any name other than
        // nether maps to DIM1.
        return root(server).resolve("nether".equals(name) ? "DIM-1" : "DIM1");
    }

    private static Path backupOf(MinecraftServer server, String name) {
        // Lowercasing with Locale.ROOT keeps the folder name the same under any default locale.
        return root(server).resolve(BACKUP_DIR).resolve(name.toLowerCase(Locale.ROOT));
    }

    private static Path pendingFile(MinecraftServer server) {
        return root(server).resolve(PENDING_FILE);
    }

    private static Properties readPending(MinecraftServer server) {
        Properties props = new Properties();
        Path f = pendingFile(server);
        if (Files.exists(f)) {
            try (InputStream in = Files.newInputStream(f)) {
                props.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return props;
    }

    private static void writePending(MinecraftServer server, String name, Pending pending, boolean backup) {
        Properties props = readPending(server);
        // The read-modify-write keeps the other dimension's entry, and a second request for the
        // same dimension replaces the first.
        props.setProperty(name, pending.name());
        props.setProperty(name + ".backup", String.valueOf(backup));
        try {
            Files.createDirectories(root(server));
            try (OutputStream out = Files.newOutputStream(pendingFile(server))) {
                props.store(out, "OneBlock dimension resets, applied on the next start");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.toList()) {
                // Resolving the relative part as a string lets the source and target come from
                // different file system providers.
                Path target = to.resolve(from.relativize(f).toString());
                // Files.walk lists a directory before its contents, so each folder exists before
                // files are copied into it.
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target);
            }
        }
    }
}

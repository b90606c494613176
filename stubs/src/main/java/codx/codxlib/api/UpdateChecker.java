// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Looks up a mod's latest version off the server thread. Where to look is set per mod in
 * {@code <config dir>/codxlib.properties} under {@code updateSource.<modId>}: an http(s) URL or a
 * local file whose trimmed content is the latest version.
 */
public final class UpdateChecker {
    public static final String SETTINGS_FILE = "codxlib.properties";
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private UpdateChecker() {}

    /**
     * Calls {@code callback(newer, latest)} on the server thread at the next tick; {@code (false, null)}
     * when no source is set or it can't be read. Without a server the callback runs on the worker thread.
     */
    public static void checkVersionAsync(MinecraftServer server, ModInfo mod, BiConsumer<Boolean, String> callback) {
        CompletableFuture.supplyAsync(() -> latestVersion(mod.modId()))
                .exceptionally(e -> null)
                .thenAccept(latest -> {
                    boolean newer = latest != null && compareVersions(latest, mod.version()) > 0;
                    Runnable report = () -> callback.accept(newer, latest);
                    if (server != null) server.execute(report);
                    else report.run();
                });
    }

    /** The latest version from the configured source, or null when none is set or it can't be read. */
    static String latestVersion(String modId) {
        try {
            String source = configuredSource(modId);
            if (source == null) return null;
            String text;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT)
                        .followRedirects(HttpClient.Redirect.NORMAL).build();
                HttpRequest request = HttpRequest.newBuilder(URI.create(source)).timeout(TIMEOUT).GET().build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() / 100 != 2) return null;
                text = response.body();
            } else {
                text = Files.readString(Path.of(source));
            }
            text = text.trim();
            return text.isEmpty() ? null : text;
        } catch (IOException | RuntimeException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static String configuredSource(String modId) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(SETTINGS_FILE);
        if (!Files.isRegularFile(file)) return null;
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(file)) {
            props.load(r);
        }
        String value = props.getProperty("updateSource." + modId);
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * Compares dot-separated versions part by part: numbers by value (so 1.10 > 1.9), anything else
     * as text; a missing part counts as 0.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
            int c = isNumber(x) && isNumber(y) ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    private static boolean isNumber(String s) {
        return !s.isEmpty() && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }
}

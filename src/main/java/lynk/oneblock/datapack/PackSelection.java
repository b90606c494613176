/*
 * Reports whether a built-in pack is selected on the server, and adds or removes one from the
 * world data's enabled pack list, which the world reads on its next start. Pack ids are the given
 * name under the oneblock namespace, and setForNextStart answers through exactly one of its two
 * callbacks.
 */
package lynk.oneblock.datapack;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * The built-in packs of {@code FabricPlatformHelper} as the server sees them: whether one is
 * selected now, and switching one for the world's next start.
 */
public final class PackSelection {

    private PackSelection() {}

    /** Whether the built-in pack {@code oneblock:<packId>} is among the server's selected packs. */
    public static boolean isSelected(MinecraftServer server, String packId) {
        return server != null && server.getPackRepository().getSelectedIds().contains("oneblock:" + packId);
    }

    /** Adds the pack to, or removes it from, the packs the world loads on its next start. */
    public static void setForNextStart(MinecraftServer server, String packId, boolean enable,
                                       Runnable onDone, Consumer<String> onError) {
        String id = "oneblock:" + packId;
        // Only packs the repository offers can be switched; for an unknown id, onError runs and
        // onDone never does.
        if (!server.getPackRepository().getAvailableIds().contains(id)) {
            onError.accept("The pack " + id + " is not installed.");
            return;
        }
        List<String> packs = server.getWorldData().enabledPacks;
        // The contains check keeps a repeated enable from adding the id twice; disabling an id
        // that isn't listed leaves the list as it was.
        if (enable && !packs.contains(id)) {
            packs.add(id);
        } else if (!enable) {
            packs.remove(id);
        }
        onDone.run();
    }
}

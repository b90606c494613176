// Stand-in for CodxLib (codx.codxlib), written from this mod's calls.
package codx.codxlib.api;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;

/** Small facts about the running mods and game. */
public final class CodxLib {
    private CodxLib() {}

    /** The version a loaded mod declares, or {@code "unknown"} when no such mod is loaded. */
    public static String version(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    /** The game's version string. */
    public static String minecraftVersion() {
        return SharedConstants.VERSION_STRING;
    }
}

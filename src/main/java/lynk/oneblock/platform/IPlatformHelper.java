package lynk.oneblock.platform;

/**
 * What the mod needs from the mod loader it runs on.
 */
public interface IPlatformHelper {

    /** Registers the mod's bundled packs with the loader. */
    void registerBuiltinResourcePacks();
}

/*
 * Registers each bundled pack id below as a built-in pack of the "oneblock" mod container, each
 * with a translatable display name.
 */
package lynk.oneblock.fabric.platform;

import lynk.oneblock.platform.IPlatformHelper;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Fabric implementation of {@link IPlatformHelper}.
 *
 * <p>Registers the mod's bundled packs as built-in packs of the {@code oneblock}
 * mod container, each with a translatable display name.
 */
public class FabricPlatformHelper implements IPlatformHelper {

    /**
     * Each id becomes both the identifier path in the "oneblock" namespace and the suffix of its
     * translation key. For example, "oneblock_dungeons" gives oneblock:oneblock_dungeons and
     * pack.oneblock.oneblock_dungeons.
     */
    private static final String[] BUILTIN_PACK_IDS = {
            "oneblock_void_nether",
            "oneblock_void_end",
            "oneblock_multiplayer",
            "oneblock_no_island",
            "oneblock_dungeons"
    };

    @Override
    public void registerBuiltinResourcePacks() {
        // If no mod container with id "oneblock" is loaded, the Optional is empty and no pack is
        // registered.
        FabricLoader.getInstance().getModContainer("oneblock").ifPresent(container -> {
            for (String packId : BUILTIN_PACK_IDS) {
                ResourceManagerHelper.registerBuiltinResourcePack(
                        Identifier.fromNamespaceAndPath("oneblock", packId),
                        container,
                        Component.translatable("pack.oneblock." + packId),
                        ResourcePackActivationType.NORMAL
                );
            }
        });
    }
}

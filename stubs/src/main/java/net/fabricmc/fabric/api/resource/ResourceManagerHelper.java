// Stand-in for Fabric Loader / Fabric API (net.fabricmc), written for this mod's calls.
package net.fabricmc.fabric.api.resource;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Built-in packs shipped inside mods under {@code resourcepacks/<path>}; the server's pack list offers them. */
public final class ResourceManagerHelper {
    /** A registered built-in pack. */
    public record BuiltinPack(Identifier id, Path root, Component name, ResourcePackActivationType activation) {}

    private static final List<BuiltinPack> PACKS = new ArrayList<>();

    private ResourceManagerHelper() {}

    public static boolean registerBuiltinResourcePack(Identifier id, ModContainer container, Component name,
                                                      ResourcePackActivationType activation) {
        Optional<Path> root = container.findPath("resourcepacks/" + id.getPath());
        if (root.isEmpty()) return false;
        PACKS.removeIf(p -> p.id().equals(id));
        PACKS.add(new BuiltinPack(id, root.get(), name, activation));
        return true;
    }

    public static List<BuiltinPack> builtinPacks() { return List.copyOf(PACKS); }
}

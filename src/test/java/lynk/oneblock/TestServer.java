package lynk.oneblock;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import lynk.oneblock.fabric.platform.FabricPlatformHelper;
import lynk.oneblock.worldgen.OneBlockBiomeSource;
import lynk.oneblock.worldgen.OneBlockChunkGenerator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** Starts the stand-in server on a temporary folder, with the mod's codecs and packs registered. */
public final class TestServer {
    private TestServer() {}

    public static Main open(Path dir, String worldType, String... packs) {
        Identifier id = Identifier.fromNamespaceAndPath("oneblock", "oneblock");
        if (!BuiltInRegistries.CHUNK_GENERATOR.containsKey(id)) {
            Registry.register(BuiltInRegistries.CHUNK_GENERATOR, id, OneBlockChunkGenerator.CODEC);
            Registry.register(BuiltInRegistries.BIOME_SOURCE, id, OneBlockBiomeSource.CODEC);
            new FabricPlatformHelper().registerBuiltinResourcePacks();
        }
        try {
            Main main = Main.open(dir, worldType, List.of(packs));
            main.server().setPrinter(line -> { });
            return main;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MinecraftServer start(Path dir, String worldType, String... packs) {
        return open(dir, worldType, packs).server();
    }
}

/*
 * Sets the mod up once at game start. It registers the event handlers and hooks the admin command
 * into every command registration, then adds the built-in resource packs. It then puts the chunk
 * generator and biome source codecs into the vanilla registries and starts the debug ticker.
 * modInfo gives the update check a handle built from the mod id alone.
 */
package lynk.oneblock;

import codx.codxlib.api.ModInfo;

import lynk.oneblock.config.AdminCommand;
import lynk.oneblock.fabric.FabricEvents;
import lynk.oneblock.fabric.platform.FabricPlatformHelper;
import lynk.oneblock.server.ServerDebugTicker;
import lynk.oneblock.worldgen.OneBlockBiomeSource;
import lynk.oneblock.worldgen.OneBlockChunkGenerator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The mod's {@code main} entrypoint: registers the events, commands, built-in packs and the
 * {@code oneblock} world generator and biome source.
 */
public class OneBlockMod implements ModInitializer {

    public static final String MOD_ID = "oneblock";

    /** This mod as the update check knows it. */
    public static ModInfo modInfo() {
        return ModInfo.of(MOD_ID);
    }

    @Override
    public void onInitialize() {
        FabricEvents.register();
        CommandRegistrationCallback.EVENT.register(AdminCommand::onRegister);
        new FabricPlatformHelper().registerBuiltinResourcePacks();
        // The ids the world preset names for its generator and biome source.
        Identifier id = Identifier.fromNamespaceAndPath(MOD_ID, MOD_ID);
        // Registering each codec under this id lets worlds and presets that name oneblock:oneblock
        // decode it; the same id sits in two separate registries, so the two entries do not
        // collide.
        Registry.register(BuiltInRegistries.CHUNK_GENERATOR, id, OneBlockChunkGenerator.CODEC);
        Registry.register(BuiltInRegistries.BIOME_SOURCE, id, OneBlockBiomeSource.CODEC);
        ServerDebugTicker.register();
    }
}

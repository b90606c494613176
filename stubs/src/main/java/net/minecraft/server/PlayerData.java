// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

/** {@code world/playerdata/<uuid>.json}: where a player was and their respawn point. */
final class PlayerData {
    private PlayerData() {}

    private static Path file(MinecraftServer server, ServerPlayer p) {
        return server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT)
                .resolve("playerdata").resolve(p.getUUID() + ".json");
    }

    /**
     * Only position, dimension and respawn point are read back, from JSON; the game keeps player
     * data as NBT in playerdata/<uuid>.dat, with inventory, health and much more.
     */
    static void load(MinecraftServer server, ServerPlayer p) {
        Path f = file(server, p);
        if (!Files.exists(f)) return;
        try {
            JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            ServerLevel level = server.getLevel(dim(o.get("dimension").getAsString()));
            if (level != null) {
                // Yaw and pitch are not saved, so they always come back as 0; the game restores
                // the saved rotation.
                p.teleportTo(level, o.get("x").getAsDouble(), o.get("y").getAsDouble(), o.get("z").getAsDouble(),
                        java.util.Set.of(), 0f, 0f, false);
            }
            if (o.has("respawn")) {
                JsonObject r = o.getAsJsonObject("respawn");
                p.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(dim(r.get("dimension").getAsString()),
                        new BlockPos(r.get("x").getAsInt(), r.get("y").getAsInt(), r.get("z").getAsInt()), 0f, 0f),
                        r.get("forced").getAsBoolean()), false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void save(MinecraftServer server, ServerPlayer p) {
        JsonObject o = new JsonObject();
        o.addProperty("dimension", p.level().dimension().identifier().toString());
        o.addProperty("x", p.getX());
        o.addProperty("y", p.getY());
        o.addProperty("z", p.getZ());
        if (p.getRespawnConfig() != null) {
            LevelData.RespawnData d = p.getRespawnConfig().respawnData();
            JsonObject r = new JsonObject();
            r.addProperty("dimension", d.dimension().identifier().toString());
            r.addProperty("x", d.pos().getX());
            r.addProperty("y", d.pos().getY());
            r.addProperty("z", d.pos().getZ());
            r.addProperty("forced", p.getRespawnConfig().forced());
            o.add("respawn", r);
        }
        try {
            Files.createDirectories(file(server, p).getParent());
            Files.writeString(file(server, p), o.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ResourceKey<Level> dim(String id) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(id));
    }
}

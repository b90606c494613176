/*
 * Keeps two per-player maps: PORTALS for a gateway waiting above a OneBlock, and RUNS for a player
 * inside a dungeon dimension. LAST_PLACED remembers the bounds of each dimension's last structure.
 * maybeOpen creates a portal after a break. tick notices a player standing in it and calls enter,
 * which picks a free dungeon level, wipes the old structure, places the new one and teleports the
 * player in. The same tick ends runs by timer, return gateway or leaving the dimension, and
 * sendHome brings the player back. verifyOnStart and the clear methods drop leftover portals and
 * state.
 */
package lynk.oneblock.dungeon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.datapack.DungeonPackControl;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.DungeonConfig;
import lynk.oneblock.persit.StateSaverAndLoader;
import lynk.oneblock.util.MiscUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Structure dungeons: a won roll on a OneBlock break opens a portal above that OneBlock; the
 * player who steps into it goes to a free dungeon dimension (made by the {@code oneblock_dungeons}
 * pack) where the entry's structure is placed inside a world border padded by
 * {@code borderPadding}. The timer, a return portal ({@code returnPortalMode} PORTAL) or
 * {@code /oneblock leave} brings them home to their OneBlock.
 */
public final class DungeonManager {

    /** An open portal above a OneBlock, for its player. */
    private record Portal(ResourceKey<Level> level, BlockPos pos, DungeonConfig.Entry entry) {}

    /** A player inside a dungeon. */
    private record Run(ResourceKey<Level> dungeon, BoundingBox bounds, BlockPos exit, long endsAt) {}

    /**
     * Holds one waiting portal per player; maybeOpen refuses to open a second.
     */
    private static final Map<UUID, Portal> PORTALS = new ConcurrentHashMap<>();
    /**
     * Holds at most one run per player and, because of how enter picks a level, one player per
     * dungeon dimension.
     */
    private static final Map<UUID, Run> RUNS = new ConcurrentHashMap<>();
    /** Where each dungeon dimension's last structure stands, to clear it before the next one. */
    private static final Map<ResourceKey<Level>, BoundingBox> LAST_PLACED = new HashMap<>();

    private DungeonManager() {}

    public static boolean isDungeonLevel(ResourceKey<Level> dimension) {
        // Only dimensions in the oneblock namespace whose path starts with dungeon_, such as
        // oneblock:dungeon_1, count.
        return dimension != null && "oneblock".equals(dimension.identifier().getNamespace())
                && dimension.identifier().getPath().startsWith("dungeon_");
    }

    public static int readyDimensions(MinecraftServer server) {
        return server == null ? 0 : dungeonLevels(server).size();
    }

    private static List<ServerLevel> dungeonLevels(MinecraftServer server) {
        List<ServerLevel> out = new ArrayList<>();
        for (ServerLevel l : server.getAllLevels()) if (isDungeonLevel(l.dimension())) out.add(l);
        return out;
    }

    public static boolean inDungeon(UUID uuid) {
        return RUNS.containsKey(uuid);
    }

    /** After a OneBlock break: with dungeons on and the roll won, a portal to an allowed dungeon opens above it. */
    public static void maybeOpen(ServerLevel level, ServerPlayer player, BlockPos pos, long breaks) {
        DungeonConfig cfg = DropTables.dungeons();
        MinecraftServer server = level.getServer();
        // No new portal while dungeons or their pack are off, while the player already has a
        // portal waiting, or while they are inside a dungeon.
        if (!cfg.enabled || !DungeonPackControl.isEnabled(server) || PORTALS.containsKey(player.getUUID())
                || inDungeon(player.getUUID())) return;
        if (!MiscUtil.AmILucky(level.getRandom(), cfg.chance, level.getDifficulty(), false)) return;
        String biome = BiomeEngine.activeId(level, player.getUUID());
        List<DungeonConfig.Entry> allowed = new ArrayList<>();
        for (DungeonConfig.Entry e : cfg.entries == null ? List.<DungeonConfig.Entry>of() : cfg.entries) {
            // Entries are skipped when null, disabled, gated above the current break count, or not
            // allowed in the active biome.
            if (e == null || !e.enabled || DropTables.unlockBreaks(e.tier, e.breaks, e.id) > breaks
                    || !DropTables.biomeAllows(e.biomes, biome)) continue;
            allowed.add(e);
        }
        DungeonConfig.Entry entry = MiscUtil.weighted(allowed, e -> e.weight, level.getRandom());
        // With no allowed entry there is no portal, even though the chance roll was won.
        if (entry == null) return;
        // The portal goes two blocks above the broken OneBlock and only into air, so it never
        // overwrites a block standing there.
        BlockPos portal = pos.above(2);
        if (!level.getBlockState(portal).isAir()) return;
        // The portal is an end gateway block; closePortals later finds portals by this block type
        // two above each OneBlock.
        level.setBlock(portal, Blocks.END_GATEWAY.defaultBlockState(), Block.UPDATE_ALL);
        PORTALS.put(player.getUUID(), new Portal(level.dimension(), portal, entry));
        player.sendSystemMessage(Component.literal("§5[OneBlock] §7A dungeon portal opened above your OneBlock: §d"
                + entry.id + "§7. Step in!"));
    }

    /** Players stepping into portals, return portals and timers. */
    public static void tick(MinecraftServer server) {
        if (PORTALS.isEmpty() && RUNS.isEmpty()) return;
        // Loops over a copy of the player list, since enter and sendHome teleport players during
        // the loop.
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            UUID uuid = player.getUUID();
            Portal portal = PORTALS.get(uuid);
            // Entering means standing in exactly the portal's block, in the same dimension.
            if (portal != null && player.level().dimension() == portal.level() && player.blockPosition().equals(portal.pos())) {
                enter(server, player, portal);
            }
            Run run = RUNS.get(uuid);
            if (run == null) continue;
            // A player who left the dungeon dimension some other way just loses the run, with no
            // teleport or message.
            if (player.level().dimension() != run.dungeon()) {
                RUNS.remove(uuid);
            } else if (run.endsAt() >= 0 && server.overworld().getGameTime() >= run.endsAt()) {
                sendHome(player, "§e[OneBlock] §7Time's up — back at your OneBlock.");
            } else if (run.exit() != null && player.blockPosition().equals(run.exit())) {
                sendHome(player, "§a[OneBlock] §7Back at your OneBlock.");
            }
        }
        // Runs of players no longer online are dropped; if they log back in inside a dungeon,
        // onPlayerJoin sends them home.
        RUNS.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
    }

    private static void enter(MinecraftServer server, ServerPlayer player, Portal portal) {
        // The portal is used up and its block removed first, so even a failed entry below needs a
        // new roll to get another portal.
        PORTALS.remove(player.getUUID());
        ServerLevel from = server.getLevel(portal.level());
        if (from != null) from.setBlock(portal.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ServerLevel dungeon = null;
        // The first dungeon level that no run occupies is used; if every level is busy, dungeon
        // stays null.
        for (ServerLevel l : dungeonLevels(server)) {
            if (RUNS.values().stream().noneMatch(r -> r.dungeon() == l.dimension())) {
                dungeon = l;
                break;
            }
        }
        Structure structure = portal.entry().structure == null ? null : server.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.tryParse(portal.entry().structure));
        // With no free level or an unknown structure id, the player stays where they are and only
        // gets a message.
        if (dungeon == null || structure == null) {
            player.sendSystemMessage(Component.literal("§c[OneBlock] §7The portal leads nowhere — no dungeon is ready."));
            return;
        }
        BoundingBox old = LAST_PLACED.get(dungeon.dimension());
        // The previous structure in this level is filled with air before the next is placed, so
        // dungeons don't pile up.
        if (old != null) clear(dungeon, old);
        // The structure is placed at origin 0,64,0; the returned bounds drive the border, the
        // exit, the teleport and the next clear.
        BoundingBox box = structure.place(dungeon, new BlockPos(0, 64, 0));
        LAST_PLACED.put(dungeon.dimension(), box);
        DungeonConfig cfg = DropTables.dungeons();
        BlockPos centre = box.getCenter();
        dungeon.getWorldBorder().setCenter(centre.getX() + 0.5, centre.getZ() + 0.5);
        // The border width is the larger horizontal span plus padding on both sides: a 30 by 20
        // box with padding 8 gives 30 + 16 = 46 blocks.
        dungeon.getWorldBorder().setSize(Math.max(box.getXSpan(), box.getZSpan()) + 2.0 * Math.max(0, cfg.borderPadding));
        BlockPos exit = null;
        if ("PORTAL".equalsIgnoreCase(cfg.returnPortalMode)) {
            // The return gateway sits one block in from the box's minimum corner on every axis.
            exit = new BlockPos(box.minX() + 1, box.minY() + 1, box.minZ() + 1);
            dungeon.setBlock(exit, Blocks.END_GATEWAY.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Seconds become ticks on the overworld clock: 120 seconds at game time 1000 ends at 3400.
        // Zero or less stores -1 for no timer.
        long endsAt = cfg.timerSeconds > 0 ? server.overworld().getGameTime() + cfg.timerSeconds * 20L : -1;
        RUNS.put(player.getUUID(), new Run(dungeon.dimension(), box, exit, endsAt));
        // The player arrives at the box's centre column, one block further along Z, one block
        // above the box's floor level.
        player.teleportTo(dungeon, centre.getX() + 0.5, box.minY() + 1, centre.getZ() + 1.5, Set.of(),
                player.getYRot(), player.getXRot(), false);
        player.sendSystemMessage(Component.literal("§5[OneBlock] §7Welcome to §d" + portal.entry().id + "§7."
                + (endsAt >= 0 ? " You have §e" + cfg.timerSeconds + "s§7." : "")
                + (exit != null ? " The return portal is in the corner." : " §f/oneblock leave§7 takes you home.")));
    }

    private static void clear(ServerLevel level, BoundingBox box) {
        // The bounds are inclusive on every axis, so every block of the box, edges included, is
        // set to air.
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int y = box.minY(); y <= box.maxY(); y++)
                for (int z = box.minZ(); z <= box.maxZ(); z++)
                    level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Ends the player's dungeon and takes them to their OneBlock. */
    public static void sendHome(ServerPlayer player, String message) {
        // The run is removed before teleporting, so the next tick doesn't act on it again.
        RUNS.remove(player.getUUID());
        MinecraftServer server = player.level().getServer();
        ServerLevel overworld = server.overworld();
        // Home is the player's stored OneBlock; with none, the overworld spawn is used.
        BlockPos home = StateSaverAndLoader.getServerState(server).getOneBlockPos(player.getUUID());
        if (home == null) home = overworld.getSharedSpawnPos();
        // The player arrives centred on the block, one block above it.
        player.teleportTo(overworld, home.getX() + 0.5, home.getY() + 1, home.getZ() + 0.5, Set.of(),
                player.getYRot(), player.getXRot(), false);
        player.sendSystemMessage(Component.literal(message));
    }

    /** Blocks can't be placed in a dungeon, nor into an open portal. */
    public static boolean blocksPlacement(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Refuses every placement inside any dungeon dimension; outside them, only the exact block
        // of an open portal is refused.
        boolean refused = isDungeonLevel(level.dimension())
                || PORTALS.values().stream().anyMatch(p -> p.level() == level.dimension() && p.pos().equals(pos));
        if (refused) player.sendSystemMessage(Component.literal("§c[OneBlock] §7You can't place blocks here."));
        return refused;
    }

    /** A player who left while in a dungeon comes back at their OneBlock. */
    public static void onPlayerJoin(ServerPlayer player) {
        // Applies only to a player in a dungeon dimension with no run, as when tick dropped the
        // run while they were offline or a restart emptied RUNS.
        if (isDungeonLevel(player.level().dimension()) && !inDungeon(player.getUUID())) {
            sendHome(player, "§e[OneBlock] §7The dungeon closed while you were away — back at your OneBlock.");
        }
    }

    /**
     * Dungeon state left from the last run: portals still standing above OneBlocks are closed, and
     * the dungeon dimensions start empty again.
     */
    public static void verifyOnStart(MinecraftServer server) {
        closePortals(server);
        // Dungeon dimension data lives under the world's dimensions/oneblock folder; each dungeon_
        // folder is deleted so those levels start blank.
        Path root = server.getWorldPath(LevelResource.ROOT).resolve("dimensions").resolve("oneblock");
        if (!Files.isDirectory(root)) return;
        try (Stream<Path> dirs = Files.list(root)) {
            for (Path dir : dirs.filter(d -> d.getFileName().toString().startsWith("dungeon_")).toList()) {
                MiscUtil.deleteFolder(dir);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Takes away the portals standing above the OneBlocks. */
    private static void closePortals(MinecraftServer server) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(server);
        List<BlockPos> oneBlocks = new ArrayList<>();
        // Every player's stored OneBlock position is checked; null positions are skipped below.
        state.forEachPlayer((uuid, stats) -> oneBlocks.add(stats.oneBlockPos));
        // Single-player mode keeps one shared OneBlock; looking it up doesn't add a player then.
        if (!MultiplayerPackControl.isEnabled()) oneBlocks.add(state.getOneBlockPos(new UUID(0, 0)));
        for (BlockPos pos : oneBlocks) {
            // Only an end gateway two above a OneBlock is removed; anything else there is left
            // alone.
            if (pos != null && server.overworld().getBlockState(pos.above(2)).is(Blocks.END_GATEWAY)) {
                server.overworld().setBlock(pos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Dungeons were switched off: the open portals close, and every portal and run is forgotten. */
    public static void clear(MinecraftServer server) {
        closePortals(server);
        // The no-argument clear also forgets LAST_PLACED, so the next structure in each level is
        // placed without clearing an old one.
        clear();
    }

    /** Forgets every portal and run (the server stops). */
    public static void clear() {
        PORTALS.clear();
        RUNS.clear();
        LAST_PLACED.clear();
    }
}

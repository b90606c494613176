// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The dedicated server: loads {@code <dir>/world} (its dimensions from the world type's preset and
 * the selected packs), keeps the players, runs commands and ticks, and fires the Fabric events at
 * the moments the game would.
 */
public class MinecraftServer implements CommandSource {
    static {
        Registry.register(BuiltInRegistries.CHUNK_GENERATOR, Identifier.withDefaultNamespace("noise"), NoiseBasedChunkGenerator.CODEC);
        Registry.register(BuiltInRegistries.BIOME_SOURCE, Identifier.withDefaultNamespace("fixed"), FixedBiomeSource.CODEC);
        Registry.register(BuiltInRegistries.CHUNK_GENERATOR, Identifier.withDefaultNamespace("flat"),
                net.minecraft.world.level.levelgen.FlatLevelSource.CODEC);
    }

    private final Path serverDir;
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PackRepository packRepository = new PackRepository();
    private final Commands commands = new Commands();
    private final ReloadableServerRegistries.Holder lootTables = new ReloadableServerRegistries.Holder();
    private final net.minecraft.core.RegistryAccess registryAccess = new net.minecraft.core.RegistryAccess();
    private final Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final List<String> output = new ArrayList<>();
    private final Map<String, Integer> ops = new LinkedHashMap<>();
    private WorldData worldData;
    private Consumer<String> printer = System.out::println;

    public MinecraftServer(Path serverDir) {
        this.serverDir = serverDir.toAbsolutePath();
        this.worldDir = this.serverDir.resolve("world");
    }

    // ── output ──

    /** Text without its § colour codes. */
    public static String strip(String text) { return text.replaceAll("§.", ""); }

    /** Prints a console line and keeps it for {@link #output()}. */
    public void out(String line) {
        output.add(line);
        printer.accept(line);
    }

    public List<String> output() { return output; }
    public void setPrinter(Consumer<String> printer) { this.printer = printer; }

    @Override public void sendSystemMessage(Component message) { out("[console] " + strip(message.getString())); }

    // ── start, tick, stop ──

    /** Loads or creates the world, registers commands and fires SERVER_STARTED. */
    public void start(String worldTypeForNewWorld, List<String> packsForNewWorld) throws IOException {
        FabricLoader.getInstance().setGameDir(serverDir);
        // Unlike the game, which keeps world data as NBT in level.dat, this stub reads and writes
        // level.json.
        Path levelFile = worldDir.resolve("level.json");
        if (Files.exists(levelFile)) {
            worldData = WorldData.read(levelFile);
        } else {
            worldData = new WorldData();
            worldData.worldType = worldTypeForNewWorld;
            worldData.enabledPacks.add("vanilla");
            for (String p : packsForNewWorld) {
                String id = packRepository.resolve(p);
                if (id == null) throw new IllegalArgumentException("Unknown data pack " + p);
                worldData.enabledPacks.add(id);
            }
        }
        packRepository.setSelected(worldData.enabledPacks.stream().filter(packRepository.available()::containsKey).toList());
        for (var e : dimensions().entrySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(e.getKey()));
            JsonElement gen = e.getValue().getAsJsonObject().get("generator");
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(JsonOps.INSTANCE, gen).getOrThrow();
            levels.put(key, new ServerLevel(this, key, generator, folderOf(key)));
        }
        readOps();
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
                Commands.CommandSelection.DEDICATED);
        VanillaCommands.register(commands.getDispatcher());
        out("[server] Started a " + worldData.worldType + " world with packs " + packRepository.getSelectedIds());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** The world type's dimensions, then each selected pack's {@code data/<ns>/dimension/<path>.json}. */
    private Map<String, JsonElement> dimensions() throws IOException {
        Map<String, JsonElement> dims = new LinkedHashMap<>();
        if ("normal".equals(worldData.worldType)) {
            for (String d : List.of("overworld", "the_nether", "the_end")) {
                // Unlike the game's normal preset, whose overworld and nether use multi-noise
                // biomes and whose end uses the end biome source, each dimension here gets a fixed
                // plains biome.
                dims.put("minecraft:" + d, JsonParser.parseString("{\"generator\":{\"type\":\"minecraft:noise\",\"settings\":\"minecraft:"
                        + d + "\",\"biome_source\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:plains\"}}}"));
            }
        } else {
            Identifier preset = Identifier.parse(worldData.worldType.contains(":") ? worldData.worldType
                    : worldData.worldType + ":" + worldData.worldType);
            Path file = findInMods("data/" + preset.getNamespace() + "/worldgen/world_preset/" + preset.getPath() + ".json");
            if (file == null) throw new IllegalArgumentException("Unknown world type " + worldData.worldType);
            JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("dimensions")
                    .entrySet().forEach(e -> dims.put(e.getKey(), e.getValue()));
        }
        for (PackRepository.Pack pack : packRepository.getSelectedPacks()) {
            Path data = pack.root() == null ? null : pack.root().resolve("data");
            if (data == null || !Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                    Path rel = data.relativize(f);
                    if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals("dimension")) continue;
                    String name = rel.getName(2).toString();
                    dims.put(rel.getName(0) + ":" + name.substring(0, name.length() - 5), JsonParser.parseString(Files.readString(f)));
                }
            }
        }
        return dims;
    }

    private static Path findInMods(String file) {
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            var p = mod.findPath(file);
            if (p.isPresent()) return p.get();
        }
        return null;
    }

    private Path folderOf(ResourceKey<Level> key) {
        if (key == Level.OVERWORLD) return worldDir;
        if (key == Level.NETHER) return worldDir.resolve("DIM-1");
        if (key == Level.END) return worldDir.resolve("DIM1");
        return worldDir.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath());
    }

    public void tickServer() {
        worldData.gameTime++;
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        // Only END_SERVER_TICK fires here, and no level is ticked; the game also fires
        // START_SERVER_TICK and the world tick events, and it ticks each level.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires SERVER_STOPPING, disconnects everyone and saves. */
    public void stop() throws IOException {
        // Players leave here before SERVER_STOPPING fires, and SERVER_STOPPED never fires; in the
        // game SERVER_STOPPING comes first, before the player list is emptied, and SERVER_STOPPED
        // ends the shutdown.
        for (ServerPlayer p : playerList.snapshot()) disconnect(p);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        saveAll();
        out("[server] Stopped");
    }

    public void saveAll() throws IOException {
        for (ServerLevel l : levels.values()) {
            l.save();
            l.getDataStorage().saveAndJoin();
        }
        worldData.write(worldDir.resolve("level.json"));
        JsonObject o = new JsonObject();
        ops.forEach(o::addProperty);
        // The game's ops.json is an array of entries with uuid, name, level and
        // bypassesPlayerLimit; this stub instead writes one object that maps each lower-cased name
        // to its level.
        Files.writeString(serverDir.resolve("ops.json"), o.toString());
    }

    private void readOps() throws IOException {
        Path f = serverDir.resolve("ops.json");
        if (Files.exists(f)) {
            JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet()
                    .forEach(e -> ops.put(e.getKey(), e.getValue().getAsInt()));
        }
    }

    // ── what the mod reads ──

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public PackRepository getPackRepository() { return packRepository; }
    public WorldData getWorldData() { return worldData; }
    public Commands getCommands() { return commands; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return lootTables; }
    public net.minecraft.core.RegistryAccess registryAccess() { return registryAccess; }
    public Path getServerDirectory() { return serverDir; }
    public boolean isSingleplayer() { return false; }
    /** A dedicated server has no host player, so no one is its single-player owner. */
    public boolean isSingleplayerOwner(net.minecraft.server.players.NameAndId player) { return false; }
    public boolean isDedicatedServer() { return true; }
    public long getGameTime() { return worldData.gameTime; }
    public Difficulty getDifficulty() { return worldData.difficulty; }
    public void setDifficulty(Difficulty d) { worldData.difficulty = d; }
    public GameRules getGameRules() { return worldData.gameRules; }

    public Path getWorldPath(LevelResource resource) {
        return ".".equals(resource.id()) ? worldDir : worldDir.resolve(resource.id());
    }

    /** Runs the task at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public int getOpLevel(String name) { return ops.getOrDefault(name.toLowerCase(), 0); }
    public void setOp(String name, int level) { ops.put(name.toLowerCase(), level); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, null, PermissionSet.ALL);
    }

    public CommandSourceStack sourceOf(ServerPlayer p) {
        return new CommandSourceStack(p, this, p, p.permissions());
    }

    // ── what players do ──

    public ServerPlayer connect(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerLevel level = overworld();
        ServerPlayer p = new ServerPlayer(level, name, uuid);
        BlockPos spawn = worldSpawn();
        p.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        PlayerData.load(this, p);
        p.serverLevel().addFreshEntity(p);
        playerList.add(p);
        out("[server] " + name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(p), new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, this);
        return p;
    }

    /**
     * No ServerPlayConnectionEvents.DISCONNECT fires here, unlike the game, where Fabric fires it
     * when a player's connection closes.
     */
    public void disconnect(ServerPlayer p) {
        PlayerData.save(this, p);
        p.closeContainer();
        p.serverLevel().removeEntity(p);
        playerList.remove(p);
        out("[server] " + p.getScoreboardName() + " left the game");
    }

    public BlockPos worldSpawn() {
        ServerLevel o = overworld();
        int y = o.getChunkSource().getGenerator().getBaseHeight(0, 0, Heightmap.Types.WORLD_SURFACE, o, null);
        // Unlike the game, which keeps a spawn point in its world data, this stub recomputes the
        // spawn on each call: column 0, 0, one block above the generator's surface height.
        return new BlockPos(0, y + 1, 0);
    }

    /** A survival break: unbreakable blocks refuse; the BEFORE listeners may cancel it. */
    public boolean breakBlock(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0) {
            out("[server] " + p.getScoreboardName() + " can't break " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
            return false;
        }
        var blockEntity = level.getBlockEntity(pos);
        // A cancelled break returns here without firing PlayerBlockBreakEvents.CANCELED, which
        // Fabric fires in the game when a BEFORE listener refuses the break.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, p, pos, state, blockEntity)) return false;
        level.removeBlock(pos, false);
        for (ItemStack drop : net.minecraft.world.level.block.Block.getDrops(state, level, pos, blockEntity, p, p.getMainHandItem())) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, p, pos, state, blockEntity);
        return true;
    }

    /** A right-click on a block face: listeners first, then a held block item is placed. */
    public InteractionResult useItemOn(ServerPlayer p, BlockPos pos, Direction face) {
        ServerLevel level = p.serverLevel();
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(p, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos, face));
        if (r != InteractionResult.PASS) return r;
        ItemStack held = p.getMainHandItem();
        if (held.getItem() instanceof BlockItem bi) {
            BlockPos at = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(face);
            if (!level.getBlockState(at).canBeReplaced()) return InteractionResult.FAIL;
            // The block's default state is placed, whereas the game asks the block for a state
            // that fits the placement, such as which way it faces.
            level.setBlock(at, bi.getBlock().defaultBlockState(), 3);
            held.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Kills a player (unless a listener cancels) and respawns them at their respawn point or the world spawn. */
    public ServerPlayer kill(ServerPlayer p) {
        if (!ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(p, "generic", Float.MAX_VALUE)) return p;
        out("[server] " + p.getScoreboardName() + " died");
        ServerLevel deathLevel = p.serverLevel();
        boolean keep = getGameRules().get(GameRules.KEEP_INVENTORY);
        ServerPlayer.RespawnConfig respawn = p.getRespawnConfig();
        ServerLevel level = respawn == null ? overworld() : levels.getOrDefault(respawn.respawnData().dimension(), overworld());
        BlockPos at = respawn == null ? worldSpawn() : respawn.respawnData().pos();
        while (!level.getBlockState(at).isAir() || !level.getBlockState(at.above()).isAir()) at = at.above();
        ServerPlayer fresh = new ServerPlayer(level, p.getScoreboardName(), p.getUUID());
        fresh.setRespawnPosition(respawn, false);
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            if (keep) fresh.getInventory().setItem(i, s);
            else deathLevel.addFreshEntity(new ItemEntity(deathLevel, p.getX(), p.getY(), p.getZ(), s));
        }
        p.closeContainer();
        p.discard();
        fresh.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(fresh);
        playerList.replace(p, fresh);
        // The respawn happens at once and ServerPlayerEvents.COPY_FROM never fires; in the game
        // the player respawns only when the client asks, and COPY_FROM runs before AFTER_RESPAWN.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(p, fresh, false);
        return fresh;
    }

    /** Entities of all levels. */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (ServerLevel l : levels.values()) out.addAll(l.getAllEntities());
        return out;
    }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * One dimension: its blocks (generated a chunk at a time by its generator on first access), block
 * entities and entities. Blocks are saved to {@code <folder>/region/blocks.json} and read back on
 * first use.
 */
public class Level implements BlockGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    private final Path folder;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<ChunkPos> generated = new HashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    private boolean generating;
    private boolean loaded;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, Path folder) {
        this.server = server;
        this.dimension = dimension;
        this.generator = generator;
        this.folder = folder;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return server; }
    public RandomSource getRandom() { return random; }
    /**
     * Builds a new chunk cache on every call, where the game returns the level's one chunk source.
     */
    public net.minecraft.server.level.ServerChunkCache getChunkSource() { return new net.minecraft.server.level.ServerChunkCache(generator); }
    public net.minecraft.world.level.border.WorldBorder getWorldBorder() { return worldBorder; }
    public long getGameTime() { return server.getGameTime(); }
    public Difficulty getDifficulty() { return server.getDifficulty(); }
    /**
     * Always true here; the game answers by whether the chunk holding the position is loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    @Override public int getMinY() { return generator == null ? -64 : generator.getMinY(); }
    @Override public int getHeight() { return generator == null ? 384 : generator.getGenDepth(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        ensureGenerated(pos);
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * Ignores the flags, so no neighbor updates happen, and always returns true, where the game
     * returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        ensureGenerated(pos);
        return putBlock(pos, state);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Always writes air; the game leaves the block's fluid, so a waterlogged block becomes water.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Writes a block without generating its chunk first (chunk generation itself uses this). */
    public boolean putBlock(BlockPos pos, BlockState state) {
        load();
        blockEntities.remove(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb) blockEntities.put(pos, eb.newBlockEntity(pos, state));
        return true;
    }

    private void ensureGenerated(BlockPos pos) {
        load();
        ChunkPos chunk = new ChunkPos(pos);
        if (generator == null || generating || generated.contains(chunk)) return;
        generated.add(chunk);
        generating = true;
        try {
            generator.buildTerrain(new ChunkAccess(this, chunk), null, null, null, null,
                    new WorldGenRegion((net.minecraft.server.level.ServerLevel) this), Set.of());
        } finally {
            generating = false;
        }
    }

    // ── entities ──

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getUUID()); }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    /**
     * Does nothing here, unlike the game, which sends the sound to nearby players.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        // Returns the requested count; the game's server level returns how many players it sent
        // the particles to.
        return count;
    }

    // ── saving ──

    private Path blocksFile() { return folder.resolve("region").resolve("blocks.json"); }

    /** Reads the saved blocks on first use, as the game loads a dimension's chunks only when needed. */
    private void load() {
        if (loaded) return;
        loaded = true;
        Path file = blocksFile();
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (var c : root.getAsJsonArray("chunks")) {
                generated.add(new ChunkPos(c.getAsJsonArray().get(0).getAsInt(), c.getAsJsonArray().get(1).getAsInt()));
            }
            Registry<Block> reg = BuiltInRegistries.BLOCK;
            for (var e : root.getAsJsonObject("blocks").entrySet()) {
                String[] xyz = e.getKey().split(",");
                String id = e.getValue().getAsString();
                boolean wet = id.endsWith("[waterlogged]");
                Block block = reg.getValue(Identifier.parse(wet ? id.substring(0, id.length() - 13) : id));
                if (block == null) continue;
                BlockState state = wet ? block.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true)
                        : block.defaultBlockState();
                putBlock(new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])), state);
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public void save() {
        if (!loaded) return;
        JsonObject root = new JsonObject();
        JsonArray chunks = new JsonArray();
        for (ChunkPos c : generated) {
            JsonArray a = new JsonArray();
            a.add(c.x());
            a.add(c.z());
            chunks.add(a);
        }
        root.add("chunks", chunks);
        JsonObject out = new JsonObject();
        // Keeps only each block's id and waterlogged flag, so other state properties load back as
        // defaults, unlike the game, which saves full block states.
        blocks.forEach((p, s) -> out.addProperty(p.getX() + "," + p.getY() + "," + p.getZ(),
                BuiltInRegistries.BLOCK.getKey(s.getBlock())
                        + (s.getValue(BlockStateProperties.WATERLOGGED) ? "[waterlogged]" : "")));
        root.add("blocks", out);
        try {
            Files.createDirectories(blocksFile().getParent());
            Files.writeString(blocksFile(), new Gson().toJson(root));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Keeps the mod's persistent world state as one saved-data object in the overworld's data storage:
 * per-player records keyed by UUID, one shared record, and the config. Almost every accessor goes
 * through getEffectiveStats, which picks the per-player record when the multiplayer pack is
 * enabled and the shared record otherwise, so the same call reads different data depending on that
 * mode. Mutators call setDirty so the game writes the object back. The codec also reads older
 * layouts, and legacy top-level keys it imports are announced once by announceLegacyImport.
 * Multiplayer islands are placed on a ring grid around the origin, and singleplayer uses the
 * origin itself.
 */
package lynk.oneblock.persit;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.util.VerboseLogger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

public class StateSaverAndLoader extends SavedData {

    /**
     * Per-player records keyed by UUID; entries are created on demand by getStats and persisted
     * through STATS_CODEC. Singleplayer accessors use globalStats instead, but getStats and
     * setPlayerName still add entries here in either mode.
     */
    private final Map<UUID, PlayerStats> playerStats;
    /**
     * The single record that every singleplayer accessor reads and writes, whatever UUID is
     * passed. The constructor never leaves it null, and the legacy import writes into it directly.
     */
    private PlayerStats globalStats;
    /**
     * Replaced with a fresh OneBlockConfig when the decoded or passed value is null, so the
     * getters and setters below can use it without creating one first.
     */
    private OneBlockConfig config;

    // Storage key for the saved data file
    private static final String STORAGE_KEY = "oneblock_state";

    /**
     * Y level used for every multiplayer grid slot and for the singleplayer origin island.
     */
    public static final int ONEBLOCK_Y = 64;
    /**
     * Grid spacing used by computeSlotPosition only when config is null.
     */
    public static final int DEFAULT_STEP = 1000;

    /**
     * Static, so it holds for every instance constructed after setServerPropertiesSpacingOverride
     * runs; instances built earlier keep whatever spacing they loaded.
     */
    private static Integer serverPropertiesSpacingOverride = null;
    public static void setServerPropertiesSpacingOverride(int spacing) {
        serverPropertiesSpacingOverride = spacing;
        System.out.println("[OneBlock] Set static spacing override to: " + spacing);
    }

    /**
     * Mutable record of one earner's progress, used both for each multiplayer player and for the
     * shared singleplayer state. Its field defaults match the codec defaults, so a fresh record
     * and one decoded from an empty tag are equal.
     */
    public static class PlayerStats {
        public long totalOneBlockBreaks = 0;
        public boolean mobSpawnSet = false;
        public int breaksTillSpawn = 10;
        public int pendingMobCount = 0;
        public BlockPos oneBlockPos = null;
        public String playerName = "";
        public Map<String, BlockPos> dimensionOneBlocks = new HashMap<>();
        public boolean hasVisitedNether = false;
        public boolean hasVisitedEnd = false;
        public boolean islandGenerated = false;

        public PlayerStats() {}

        private PlayerStats(long totalOneBlockBreaks,
                            boolean mobSpawnSet,
                            int breaksTillSpawn,
                            int pendingMobCount,
                            BlockPos oneBlockPos,
                            boolean hasVisitedNether,
                            boolean hasVisitedEnd,
                            boolean islandGenerated,
                            String playerName,
                            Map<String, BlockPos> dimensionOneBlocks) {
            this.totalOneBlockBreaks = totalOneBlockBreaks;
            this.mobSpawnSet = mobSpawnSet;
            this.breaksTillSpawn = breaksTillSpawn;
            this.pendingMobCount = pendingMobCount;
            this.oneBlockPos = oneBlockPos;
            this.hasVisitedNether = hasVisitedNether;
            this.hasVisitedEnd = hasVisitedEnd;
            this.islandGenerated = islandGenerated;
            this.playerName = playerName;
            // The map is always copied because the decoder's default, Map.of(), is immutable, and
            // setOneBlockPos(UUID, String, BlockPos) later calls put and remove on it.
            this.dimensionOneBlocks = dimensionOneBlocks == null ? new HashMap<>() : new HashMap<>(dimensionOneBlocks);
        }

        /**
         * Every field is optional with the same default as the field initializer, so older saves
         * missing newer keys still decode. oneBlockPos is written only when non-null and decodes
         * back to null when absent.
         */
        private static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.LONG.optionalFieldOf("totalOneBlockBreaks", 0L).forGetter(p -> p.totalOneBlockBreaks),
                Codec.BOOL.optionalFieldOf("mobSpawnSet", false).forGetter(p -> p.mobSpawnSet),
                Codec.INT.optionalFieldOf("breaksTillSpawn", 10).forGetter(p -> p.breaksTillSpawn),
                Codec.INT.optionalFieldOf("pendingMobCount", 0).forGetter(p -> p.pendingMobCount),
                BlockPos.CODEC.optionalFieldOf("oneBlockPos").forGetter(p -> Optional.ofNullable(p.oneBlockPos)),
                Codec.BOOL.optionalFieldOf("hasVisitedNether", false).forGetter(p -> p.hasVisitedNether),
                Codec.BOOL.optionalFieldOf("hasVisitedEnd", false).forGetter(p -> p.hasVisitedEnd),
                Codec.BOOL.optionalFieldOf("islandGenerated", false).forGetter(p -> p.islandGenerated),
                Codec.STRING.optionalFieldOf("playerName", "").forGetter(p -> p.playerName == null ? "" : p.playerName),
                Codec.unboundedMap(Codec.STRING, BlockPos.CODEC)
                        .optionalFieldOf("dimensionOneBlocks", Map.of())
                        .forGetter(p -> p.dimensionOneBlocks == null ? Map.of() : p.dimensionOneBlocks)
        ).apply(inst, (breaks, mob, till, pending, posOpt, visitedNether, visitedEnd, islandGen, playerName, dimPositions) -> new PlayerStats(
                breaks, mob, till, pending, posOpt.orElse(null), visitedNether, visitedEnd, islandGen, playerName, dimPositions
        )));
    }

    /**
     * Saved data needs string map keys, so UUIDs are written as their string form. On decode, any
     * key that UUID.fromString rejects is dropped silently rather than failing the whole load.
     */
    private static final Codec<Map<UUID, PlayerStats>> STATS_CODEC =
            Codec.unboundedMap(Codec.STRING, PlayerStats.CODEC)
                    .xmap(
                            stringKeyed -> {
                                Map<UUID, PlayerStats> out = new HashMap<>();
                                stringKeyed.forEach((k, v) -> {
                                    try {
                                        out.put(UUID.fromString(k), v);
                                    } catch (IllegalArgumentException ignored) {
                                    }
                                });
                                return out;
                            },
                            uuidKeyed -> {
                                Map<String, PlayerStats> out = new HashMap<>();
                                uuidKeyed.forEach((k, v) -> out.put(k.toString(), v));
                                return out;
                            }
                    );

    /**
     * Top-level codec for the whole state. globalStats and config are always written, falling back
     * to fresh defaults when null. The weights and configFlags are written both inside config and
     * again at top level. The four capitalized legacy keys are never written (their getters return
     * empty) and are only read from older saves.
     */
    private static final Codec<StateSaverAndLoader> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            STATS_CODEC.optionalFieldOf("playerStats", new HashMap<>()).forGetter(s -> s.playerStats),
            PlayerStats.CODEC.optionalFieldOf("globalStats").forGetter(s -> Optional.of(s.globalStats != null ? s.globalStats : new PlayerStats())),
            OneBlockConfig.CODEC.optionalFieldOf("config").forGetter(s -> Optional.of(s.config != null ? s.config : new OneBlockConfig())),
            Codec.INT.optionalFieldOf("logWeight", 10).forGetter(s -> s.config != null ? s.config.getLogWeight() : 10),
            Codec.INT.optionalFieldOf("plankWeight", 10).forGetter(s -> s.config != null ? s.config.getPlankWeight() : 10),
            Codec.INT.optionalFieldOf("oreWeight", 10).forGetter(s -> s.config != null ? s.config.getOreWeight() : 10),
            Codec.INT.optionalFieldOf("rareOreWeight", 10).forGetter(s -> s.config != null ? s.config.getRareOreWeight() : 10),
            Codec.INT.optionalFieldOf("woolWeight", 10).forGetter(s -> s.config != null ? s.config.getWoolWeight() : 10),
            Codec.INT.optionalFieldOf("structuralWeight", 10).forGetter(s -> s.config != null ? s.config.getStructuralWeight() : 10),
            Codec.INT.optionalFieldOf("plantWeight", 10).forGetter(s -> s.config != null ? s.config.getPlantWeight() : 10),
            Codec.INT.optionalFieldOf("leavesWeight", 10).forGetter(s -> s.config != null ? s.config.getLeavesWeight() : 10),
            Codec.INT.optionalFieldOf("configFlags", 0).forGetter(s -> {
                // Packs the boolean options into bits 0 to 3 and the fishing treasure chance plus
                // one into bits 8 and up; the addition binds tighter than the shift. Bit 3 is set
                // when treasure is disabled, so a save that has no flags decodes with treasure
                // enabled.
                if (s.config == null) return 0;
                int flags = 0;
                if (s.config.areFiddlyBlockDropsEnabled()) flags |= 1;
                if (s.config.isAllowBreakingOtherPlayersBlocks()) flags |= 2;
                if (s.config.isCountBreaksForOriginalOwner()) flags |= 4;
                if (!s.config.isFishingTreasureEnabled()) flags |= 8;
                // Worked example: fiddly drops on, breaking others' blocks off, count for original
                // owner on, treasure on, chance 25 gives 1 | 4 = 5 plus 26 << 8 = 6656, so 6661 is
                // stored.
                flags |= s.config.getFishingTreasureChance() + 1 << 8;
                return flags;
            }),
            Codec.LONG.optionalFieldOf("totalOneBlockBreaks").forGetter(s -> Optional.empty()),
            Codec.BOOL.optionalFieldOf("MobSpawnSet").forGetter(s -> Optional.empty()),
            Codec.INT.optionalFieldOf("BreaksTillSpawn").forGetter(s -> Optional.empty()),
            Codec.INT.optionalFieldOf("PendingMobCount").forGetter(s -> Optional.empty())
    ).apply(inst, (map, globalStats, config, logW, plankW, oreW, rareOreW, woolW, structW, plantW, leavesW, configFlags, legacyBreaksOpt, legacyMobOpt, legacyTillOpt, legacyPendingOpt) -> {
        // The top-level weights and flags are applied after the nested "config" is decoded, so
        // they overwrite it. A save without them falls back to weight 10 and all flags cleared.
        // An absent globalStats or config gets a fresh object from the constructor, never one
        // shared by every save that lacks it.
        StateSaverAndLoader out = new StateSaverAndLoader(map, globalStats.orElse(null), config.orElse(null));
        if (out.config != null) {
            out.config.setLogWeight(logW);
            out.config.setPlankWeight(plankW);
            out.config.setOreWeight(oreW);
            out.config.setRareOreWeight(rareOreW);
            out.config.setWoolWeight(woolW);
            out.config.setStructuralWeight(structW);
            out.config.setPlantWeight(plantW);
            out.config.setLeavesWeight(leavesW);
            out.config.setFiddlyBlockDropsEnabled((configFlags & 1) != 0);
            out.config.setAllowBreakingOtherPlayersBlocks((configFlags & 2) != 0);
            out.config.setCountBreaksForOriginalOwner((configFlags & 4) != 0);
            out.config.setFishingTreasureEnabled((configFlags & 8) == 0);
            // Decodes bits 8 to 15; for 6661 this is 26, so the chance is restored as 25. A
            // decoded 0 means no chance was stored, and the value from the nested config is kept.
            int treasureChance = (configFlags >> 8) & 0xFF;
            if (treasureChance != 0) out.config.setFishingTreasureChance(treasureChance - 1);
        }
        // Legacy top-level keys are imported into the global stats
        boolean imported = false;
        // Legacy values overwrite whatever the nested globalStats held. Any one of them present
        // sets legacyImported, which announceLegacyImport checks later.
        if (legacyBreaksOpt.isPresent()) {
            out.globalStats.totalOneBlockBreaks = legacyBreaksOpt.get();
            imported = true;
        }
        if (legacyMobOpt.isPresent()) {
            out.globalStats.mobSpawnSet = legacyMobOpt.get();
            imported = true;
        }
        if (legacyTillOpt.isPresent()) {
            out.globalStats.breaksTillSpawn = legacyTillOpt.get();
            imported = true;
        }
        if (legacyPendingOpt.isPresent()) {
            out.globalStats.pendingMobCount = legacyPendingOpt.get();
            imported = true;
        }
        out.legacyImported = imported;
        return out;
    }));

    /**
     * Registers the data under the oneblock namespace with STORAGE_KEY as its path. The
     * no-argument constructor is used when no file exists yet, and CODEC is used to load and save.
     */
    private static final SavedDataType<StateSaverAndLoader> TYPE =
            new SavedDataType<>(Identifier.fromNamespaceAndPath("oneblock", STORAGE_KEY), StateSaverAndLoader::new, CODEC, null);

    public static final String OVERWORLD_KEY = "minecraft:overworld";

    /**
     * Fresh state for a world with no saved file: no players, default shared stats and default
     * config.
     */
    public StateSaverAndLoader() {
        this(new HashMap<>(), new PlayerStats(), new OneBlockConfig());
    }

    private StateSaverAndLoader(Map<UUID, PlayerStats> playerStats, PlayerStats globalStats, OneBlockConfig config) {
        // Copied so that later computeIfAbsent and remove calls never touch the decoder's map,
        // which need not be mutable.
        this.playerStats = new HashMap<>(playerStats);
        this.globalStats = globalStats == null ? new PlayerStats() : globalStats;
        this.config = config == null ? new OneBlockConfig() : config;
        // Because the override is applied on every construction, including decoding, the saved
        // spacing is replaced each load and the state is marked dirty so the new value is written
        // back.
        if (serverPropertiesSpacingOverride != null) {
            this.config.setMultiplayerIslandSpacing(serverPropertiesSpacingOverride);
            System.out.println("[OneBlock] Applied server.properties override: multiplayerIslandSpacing=" + this.config.getMultiplayerIslandSpacing());
            setDirty();
        }
    }

    /**
     * Returns the one instance cached in the overworld's storage, loading it from disk or creating
     * it on first use. Calling this before the overworld exists throws.
     */
    public static StateSaverAndLoader getServerState(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            throw new IllegalStateException("Overworld not loaded yet");
        }
        SavedDataStorage storage = overworld.getDataStorage();
        return storage.computeIfAbsent(TYPE);
    }

    //  STATS ACCESSORS (scope-aware)

    private boolean isMultiplayer() {
        return MultiplayerPackControl.isEnabled();
    }

    /**
     * The multiplayer flag is read on every call rather than stored, so toggling the pack switches
     * all following reads and writes between per-player and shared records.
     */
    private PlayerStats getEffectiveStats(UUID playerId) {
        return isMultiplayer() ? getStats(playerId) : globalStats;
    }

    public PlayerStats getStats(UUID playerId) {
        // Creates and stores an empty record for an unknown UUID, so even a read adds a player
        // entry, but it does not mark the state dirty.
        return playerStats.computeIfAbsent(playerId, id -> new PlayerStats());
    }

    public void incrementBreaks(UUID playerId) {
        PlayerStats ps = getEffectiveStats(playerId);
        ps.totalOneBlockBreaks += 1;
        setDirty();
    }

    public void addBreaks(UUID playerId, long amount) {
        // Zero and negative amounts are ignored, so this can only raise the count.
        if (amount <= 0) return;
        PlayerStats ps = getEffectiveStats(playerId);
        ps.totalOneBlockBreaks += amount;
        setDirty();
    }

    public void setMobSpawnSet(UUID playerId, boolean v) {
        getEffectiveStats(playerId).mobSpawnSet = v;
        setDirty();
    }

    public boolean getMobSpawnSet(UUID playerId) {
        return getEffectiveStats(playerId).mobSpawnSet;
    }

    public void setBreaksTillSpawn(UUID playerId, int v) {
        getEffectiveStats(playerId).breaksTillSpawn = v;
        setDirty();
    }

    /**
     * Widens the stored int to long; the value can go negative through decrementBreaksTillSpawn,
     * which applies no floor.
     */
    public long getBreaksTillSpawn(UUID playerId) {
        return getEffectiveStats(playerId).breaksTillSpawn;
    }

    public void decrementBreaksTillSpawn(UUID playerId) {
        PlayerStats ps = getEffectiveStats(playerId);
        ps.breaksTillSpawn -= 1;
        setDirty();
    }

    public void setPendingMobCount(UUID playerId, int v) {
        getEffectiveStats(playerId).pendingMobCount = v;
        setDirty();
    }

    public int getPendingMobCount(UUID playerId) {
        return getEffectiveStats(playerId).pendingMobCount;
    }

    public void setOneBlockPos(UUID playerId, BlockPos pos) {
        getEffectiveStats(playerId).oneBlockPos = pos;
        setDirty();
    }

    /**
     * Overworld position only; other dimensions live in dimensionOneBlocks and are read through
     * the String overload.
     */
    public BlockPos getOneBlockPos(UUID playerId) {
        return getEffectiveStats(playerId).oneBlockPos;
    }

    public static String dimKey(ResourceKey<Level> dimension) {
        // A null dimension is treated as the overworld, matching isOverworldKey.
        return dimension == null ? OVERWORLD_KEY : dimension.identifier().toString();
    }

    private static boolean isOverworldKey(String dimension) {
        // The overworld position is kept in oneBlockPos rather than in the dimension map, so both
        // null and the overworld key are routed to that field.
        return dimension == null || OVERWORLD_KEY.equals(dimension);
    }

    public BlockPos getOneBlockPos(UUID playerId, String dimension) {
        if (isOverworldKey(dimension)) {
            return getOneBlockPos(playerId);
        }
        Map<String, BlockPos> positions = getEffectiveStats(playerId).dimensionOneBlocks;
        // Returns null when the player has no island in that dimension.
        return positions == null ? null : positions.get(dimension);
    }

    public void setOneBlockPos(UUID playerId, String dimension, BlockPos pos) {
        if (isOverworldKey(dimension)) {
            setOneBlockPos(playerId, pos);
            return;
        }
        PlayerStats ps = getEffectiveStats(playerId);
        if (ps.dimensionOneBlocks == null) ps.dimensionOneBlocks = new HashMap<>();
        // Passing a null position clears that dimension's entry instead of storing null in the
        // map.
        if (pos == null) ps.dimensionOneBlocks.remove(dimension);
        else ps.dimensionOneBlocks.put(dimension, pos);
        setDirty();
    }

    /**
     * Returns a new map that merges the overworld field under OVERWORLD_KEY with the other
     * dimensions, so callers may change it freely.
     */
    public Map<String, BlockPos> getAllOneBlockPositions(UUID playerId) {
        Map<String, BlockPos> out = new HashMap<>();
        PlayerStats ps = getEffectiveStats(playerId);
        if (ps.oneBlockPos != null) out.put(OVERWORLD_KEY, ps.oneBlockPos);
        if (ps.dimensionOneBlocks != null) out.putAll(ps.dimensionOneBlocks);
        return out;
    }

    /**
     * Same lookup as getOneBlockPos(UUID, String) but on a given record, so the owner searches
     * below can scan every player without going through getEffectiveStats.
     */
    private static BlockPos posIn(PlayerStats ps, String dimension) {
        if (ps == null) return null;
        if (isOverworldKey(dimension)) return ps.oneBlockPos;
        return ps.dimensionOneBlocks == null ? null : ps.dimensionOneBlocks.get(dimension);
    }

    public boolean isPlayersOneBlock(UUID playerId, String dimension, BlockPos pos) {
        // Objects.equals makes a null pos match a player who has no island in that dimension.
        return Objects.equals(getOneBlockPos(playerId, dimension), pos);
    }

    public Optional<UUID> findOwnerByOneBlockPos(String dimension, BlockPos pos) {
        // Singleplayer never reports an owner, because all islands there belong to the shared
        // record.
        if (!isMultiplayer()) return Optional.empty();
        for (Map.Entry<UUID, PlayerStats> e : getAllPlayerStats().entrySet()) {
            BlockPos p = posIn(e.getValue(), dimension);
            if (p != null && p.equals(pos)) return Optional.of(e.getKey());
        }
        return Optional.empty();
    }

    public double distanceToNearestOtherOneBlock(String dimension, BlockPos pos, UUID self) {
        // Returns -1 when no other player has an island in that dimension, in singleplayer, or for
        // a null pos. Otherwise it is the straight-line distance, Y included; for islands at
        // (1000,64,0) and (0,64,1000) the result is about 1414.2.
        if (pos == null || !isMultiplayer()) return -1.0;
        double best = -1.0;
        for (Map.Entry<UUID, PlayerStats> e : getAllPlayerStats().entrySet()) {
            // A null self skips no one, so every player's island is considered.
            if (self != null && self.equals(e.getKey())) continue;
            BlockPos p = posIn(e.getValue(), dimension);
            if (p == null) continue;
            double d = Math.sqrt(p.distSqr(pos));
            if (best < 0 || d < best) best = d;
        }
        return best;
    }

    // Global Config

    public OneBlockConfig getConfig() {
        return config;
    }

    /**
     * Marks dirty only when the value read back after setting differs from the old one, so
     * repeated calls with the same spacing trigger no save.
     */
    public void setMultiplayerIslandSpacing(int value) {
        if (this.config == null) this.config = new OneBlockConfig();
        int oldValue = this.config.getMultiplayerIslandSpacing();
        this.config.setMultiplayerIslandSpacing(value);
        if (this.config.getMultiplayerIslandSpacing() != oldValue) {
            setDirty();
        }
    }

    //  COMPATIBILITY LAYER

    public Map<UUID, PlayerStats> getAllPlayerStats() {
        // Read-only view of the live map: callers see later changes but cannot add or remove
        // entries through it.
        return Collections.unmodifiableMap(playerStats);
    }

    /**
     * Removes only the per-player record; globalStats is left unchanged.
     */
    public PlayerStats removePlayer(UUID playerId) {
        PlayerStats removed = playerStats.remove(playerId);
        if (removed != null) setDirty();
        return removed;
    }

    public long getTotalBreaksAllPlayers() {
        // Singleplayer counts the single earner; multiplayer sums per player
        if (!isMultiplayer()) return globalStats.totalOneBlockBreaks;
        // Sums the per-player counts; for records holding 30 and 12 breaks the total is 42.
        return playerStats.values().stream().mapToLong(ps -> ps.totalOneBlockBreaks).sum();
    }

    public void markVisitedNether(UUID playerId) {
        PlayerStats ps = getEffectiveStats(playerId);
        // Dirty is set only on the first change, so repeated visits cause no extra saves. The two
        // mark methods below follow the same pattern.
        if (!ps.hasVisitedNether) {
            ps.hasVisitedNether = true;
            setDirty();
        }
    }

    public void markVisitedEnd(UUID playerId) {
        PlayerStats ps = getEffectiveStats(playerId);
        if (!ps.hasVisitedEnd) {
            ps.hasVisitedEnd = true;
            setDirty();
        }
    }

    public boolean hasVisitedNether(UUID playerId) {
        return getEffectiveStats(playerId).hasVisitedNether;
    }

    public boolean hasVisitedEnd(UUID playerId) {
        return getEffectiveStats(playerId).hasVisitedEnd;
    }

    public boolean isIslandGenerated(UUID playerId) {
        return getEffectiveStats(playerId).islandGenerated;
    }

    public void markIslandGenerated(UUID playerId) {
        PlayerStats ps = getEffectiveStats(playerId);
        if (!ps.islandGenerated) {
            ps.islandGenerated = true;
            setDirty();
        }
    }

    /**
     * Reads the per-player map directly in both modes, so in singleplayer it does not include
     * globalStats.
     */
    public Map<UUID, Long> getAllPlayerBreaks() {
        Map<UUID, Long> breaks = new HashMap<>();
        for (Map.Entry<UUID, PlayerStats> entry : playerStats.entrySet()) {
            breaks.put(entry.getKey(), entry.getValue().totalOneBlockBreaks);
        }
        return breaks;
    }

    public String getPlayerName(UUID uuid) {
        PlayerStats stats = playerStats.get(uuid);
        if (stats != null && stats.playerName != null && !stats.playerName.isBlank()) {
            return stats.playerName;
        }
        // Falls back to the first eight characters of the UUID string, its first hyphen-separated
        // group, when no usable name is stored.
        return uuid.toString().substring(0, 8);
    }

    public void setPlayerName(UUID uuid, String playerName) {
        // Null or blank names are ignored so a stored name is never cleared, and dirty is set only
        // when the name actually changes.
        if (playerName == null || playerName.isBlank()) return;
        PlayerStats stats = getStats(uuid);
        if (!playerName.equals(stats.playerName)) {
            stats.playerName = playerName;
            setDirty();
        }
    }

    public boolean anyoneVisitedNether() {
        // Singleplayer reads the shared flag; multiplayer returns true as soon as any player's
        // record has it.
        if (!isMultiplayer()) return globalStats.hasVisitedNether;
        for (PlayerStats ps : playerStats.values()) {
            if (ps.hasVisitedNether) return true;
        }
        return false;
    }

    public boolean anyoneVisitedEnd() {
        if (!isMultiplayer()) return globalStats.hasVisitedEnd;
        for (PlayerStats ps : playerStats.values()) {
            if (ps.hasVisitedEnd) return true;
        }
        return false;
    }

    /** Ensure a stable per-player anchor; assign grid slots deterministically in multiplayer.
     *  Singleplayer always uses the fixed origin and never allocates a grid slot. */
    public BlockPos allocateOneBlockIfAbsent(UUID playerId) {
        // Multiplayer gives each player the first free grid slot, scanning slots 0, 1, 2 and so
        // on. A player whose island is already set keeps it, and a slot freed by removePlayer is
        // handed out again.
        if (isMultiplayer()) {
            PlayerStats ps = getStats(playerId);
            if (ps.oneBlockPos != null) return ps.oneBlockPos;

            // Occupancy is compared on X and Z only, so an island at another Y still blocks the
            // slot.
            Set<Long> occupied = playerStats.values().stream()
                    .map(s -> s.oneBlockPos)
                    .filter(Objects::nonNull)
                    .map(p -> packXZ(p.getX(), p.getZ()))
                    .collect(Collectors.toSet());

            int n = 0;
            BlockPos candidate;
            // The loop ends because each index yields a different position and the occupied set is
            // finite. For example, with slots 0 and 1 taken and spacing 1000, the new island goes
            // to slot 2 at (-1000, 64, 0).
            do {
                candidate = computeSlotPosition(n++);
            } while (occupied.contains(packXZ(candidate.getX(), candidate.getZ())));

            ps.oneBlockPos = candidate;
            setDirty();
            return candidate;
        }
        // Singleplayer always uses the origin at ONEBLOCK_Y and saves it the first time it is
        // assigned.
        if (globalStats.oneBlockPos == null) {
            globalStats.oneBlockPos = new BlockPos(0, ONEBLOCK_Y, 0);
            setDirty();
        }
        return globalStats.oneBlockPos;
    }

    private static long packXZ(int x, int z) {
        // Puts X in the high 32 bits and Z, masked to its unsigned low 32 bits, in the low bits,
        // so distinct X and Z pairs give distinct keys.
        return (((long) x) << 32) ^ (((long) z) & 0xFFFFFFFFL);
    }

    /**
     * Returns the BlockPos for a given allocation index.
     * Ring 1 starts at (+S, Y, 0). For each ring k, the next four points are:
     * (+kS, Y, 0) -> (0, Y, +kS) -> (-kS, Y, 0) -> (0, Y, -kS) -> next ring.
     */
    public BlockPos computeSlotPosition(int n) {
        // Negative indexes are treated as slot 0.
        if (n < 0) n = 0;
        // Four slots per ring: for n = 5 the ring is 2 and dir is 1, so with spacing 1000 the slot
        // is (0, 64, 2000).
        int ring = (n / 4) + 1;
        int dir = n % 4;
        int step = DEFAULT_STEP;
        if (config != null) {
            // The configured spacing is clamped to between 2 and 1,000,000 blocks before use.
            step = Math.max(2, Math.min(1_000_000, config.getMultiplayerIslandSpacing()));
        }
        int dist = ring * step;
        int x = 0, z = 0;
        switch (dir) {
            case 0 -> x = +dist; // east
            case 1 -> z = +dist; // south
            case 2 -> x = -dist; // west
            case 3 -> z = -dist; // north
        }
        return new BlockPos(x, ONEBLOCK_Y, z);
    }

    public boolean isPlayersOneBlock(ServerPlayer player, BlockPos pos) {
        // Checks only the overworld position of that player's effective record.
        return isPlayersOneBlock(player.getUUID(), pos);
    }

    public void forEachPlayer(BiConsumer<UUID, PlayerStats> action) {
        // Iterates the live per-player map, so the action must not add or remove players while it
        // runs.
        playerStats.forEach(action);
    }

    public boolean isPlayersOneBlock(UUID playerId, BlockPos pos) {
        return Objects.equals(getOneBlockPos(playerId), pos);
    }

    public Optional<UUID> findOwnerByOneBlockPos(BlockPos pos) {
        if (!isMultiplayer()) return Optional.empty();
        for (Map.Entry<UUID, PlayerStats> e : getAllPlayerStats().entrySet()) {
            // Looks only at overworld positions; use the String overload for other dimensions.
            BlockPos p = e.getValue().oneBlockPos;
            if (p != null && p.equals(pos)) return Optional.of(e.getKey());
        }
        return Optional.empty();
    }

    public long getPlayerBlockBreaks(UUID uuid) {
        // The global break count option reports the total of all players
        if (config.useGlobalBreakCount()) {
            return getTotalBreaksAllPlayers();
        }
        return getEffectiveStats(uuid).totalOneBlockBreaks;
    }

    // expose raw breaks
    public long getPlayerIndividualBreaks(UUID uuid) {
        // Always the effective record's own count, ignoring the global break count option.
        return getEffectiveStats(uuid).totalOneBlockBreaks;
    }

    /**
     * Counts only per-player entries, which can include players added by reads through getStats.
     */
    public int getCountRegisteredPlayers() {
        return playerStats.size();
    }

    /**
     * Returns the first other player in HashMap iteration order, which has no defined order, or
     * null in singleplayer or when no other player is registered.
     */
    public PlayerStats getAnyOtherPlayersStats(UUID selfUuid) {
        if (!isMultiplayer()) return null;
        for (Map.Entry<UUID, PlayerStats> entry : playerStats.entrySet()) {
            if (!entry.getKey().equals(selfUuid)) {
                return entry.getValue();
            }
        }
        return null;
    }


    // LEGACY IMPORT

    private transient boolean legacyImported = false;

    /** One-time import of legacy singleplayer data (formerly stored per player). */
    public void migratePerPlayerIntoGlobalIfNeeded() {
        // Multiplayer keeps per-player stats, nothing to migrate
        if (MultiplayerPackControl.isEnabled()) return;
        // Nothing to merge when there are no per-player records.
        if (playerStats.isEmpty()) return;
        // Only migrate if global stats appear unused (fresh world)
        boolean hasGlobalData =
                globalStats.totalOneBlockBreaks > 0
                        || globalStats.mobSpawnSet
                        || globalStats.pendingMobCount > 0
                        || globalStats.oneBlockPos != null
                        || globalStats.hasVisitedNether
                        || globalStats.hasVisitedEnd;
        // Any progress already in the shared record means the world has been played in the shared
        // format, so the per-player values are not merged over it.
        if (hasGlobalData) return;
        // Merge rules: breaks and pending mobs are summed, flags are ORed, and the countdown takes
        // the smallest value. Records with breaks 30 and 12 and countdowns 4 and 7 give 42 breaks
        // and a countdown of 4.
        long totalBreaks = 0L;
        boolean anyMobSpawnSet = false;
        int minBreaksTillSpawn = Integer.MAX_VALUE;
        int sumPending = 0;
        boolean anyVisitedNether = false;
        boolean anyVisitedEnd = false;
        for (PlayerStats ps : playerStats.values()) {
            totalBreaks += ps.totalOneBlockBreaks;
            anyMobSpawnSet |= ps.mobSpawnSet;
            if (ps.breaksTillSpawn < minBreaksTillSpawn) minBreaksTillSpawn = ps.breaksTillSpawn;
            sumPending += ps.pendingMobCount;
            anyVisitedNether |= ps.hasVisitedNether;
            anyVisitedEnd |= ps.hasVisitedEnd;
        }
        // The per-player records are left in place, so this only copies data into the shared
        // record.
        globalStats.totalOneBlockBreaks = totalBreaks;
        globalStats.mobSpawnSet = anyMobSpawnSet;
        globalStats.breaksTillSpawn = (minBreaksTillSpawn == Integer.MAX_VALUE) ? globalStats.breaksTillSpawn : minBreaksTillSpawn;
        globalStats.pendingMobCount = sumPending;
        globalStats.hasVisitedNether = anyVisitedNether;
        globalStats.hasVisitedEnd = anyVisitedEnd;

        // Ensure the single earner keeps their island at the fixed origin
        if (globalStats.oneBlockPos == null) {
            // Gives the single earner the same origin that allocateOneBlockIfAbsent uses in
            // singleplayer.
            globalStats.oneBlockPos = new BlockPos(0, ONEBLOCK_Y, 0);
        }
        setDirty();
    }

    // Tell online players that legacy data was imported
    public void announceLegacyImport(MinecraftServer server) {
        // The flag is set only when the codec imported a legacy key. It is cleared before
        // broadcasting, so the message goes out at most once per loaded instance, and it is not
        // saved.
        if (!legacyImported || server == null) return;
        legacyImported = false;
        // The § sequences are chat formatting codes that color the prefix and the body text.
        String msg = "§e[OneBlock] §7Imported legacy save data into the new format. Your progress and settings have been preserved.";
        VerboseLogger.log("[OneBlock] Imported legacy save data into the new format.");
        server.getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(Component.literal(msg)));
    }
}

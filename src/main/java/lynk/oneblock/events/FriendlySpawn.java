/*
 * Spawns a wave of one to six non-hostile mobs around a player's OneBlock and announces the count
 * to every online player. spawn reads the player's break count and config from the persistent
 * server state. It builds a land pool from the first non-empty source among WaveEngine friendly
 * picks, DropTables custom friendly mobs, or config-weighted vanilla passives. An aquatic pool is
 * built only when neither of the first two sources applies. Pools hold one entry per unit of
 * weight, so a uniform index is a weighted draw; spawnWave places land mobs via pickSurface and
 * spawnAquaticWave places fish on water cells.
 */
package lynk.oneblock.events;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Spawns friendly / aquatic mobs from the OneBlock.
 *
 * Aquatic (water nearby): 50% passive / 50% aquatic.
 * Land-only: passive wave only.
 *
 * Passive pool is controlled by config weights (0 = disabled).
 * Size: 1–6 mobs.
 */
public final class FriendlySpawn {

    private static final int MAX_FRIENDLY_WAVE_SIZE = 6;

    private FriendlySpawn() {}

    public static void spawn(Level world, BlockPos oneBlockPos, UUID playerUuid) {
        // Client-side levels return at once; spawning and the saved state need the server level.
        if (!(world instanceof ServerLevel sw)) return;

        // The water check and aquatic placement use the layer directly under the OneBlock, while
        // land placement is centred on the OneBlock position itself.
        BlockPos surfaceCenter = oneBlockPos.below();
        RandomSource rnd = sw.getRandom();
        boolean hasWaterPool = hasWaterPool3x3(sw, surfaceCenter);

        StateSaverAndLoader state  = StateSaverAndLoader.getServerState(sw.getServer());
        OneBlockConfig      config = state.getConfig();
        long                breaks = state.getPlayerBlockBreaks(playerUuid);
        List<EntityType<?>> configured = configuredFriendlyPool(sw, playerUuid, breaks);
        boolean             custom = DropTables.customFriendlyMobsActive();
        // Configured WaveEngine friendlies win whenever they yield any entry, then custom
        // friendlies filtered by breaks and active biome, then the vanilla passive pool; an empty
        // result means the land share spawns nothing.
        List<EntityType<?>> landPool = !configured.isEmpty() ? configured
                : custom ? getCustomFriendlyPool(breaks, BiomeEngine.activeId(sw, playerUuid)) : getPassivePool(config);
        // Fish are offered only in the fully vanilla case; with configured or custom friendlies, a
        // water pool still leaves this empty and every mob goes to land.
        List<EntityType<?>> aquaticPool = configured.isEmpty() && !custom && hasWaterPool ? getAquaticPool() : List.of();

        int total = 1 + rnd.nextInt(MAX_FRIENDLY_WAVE_SIZE); // 1–6
        int waterCount = 0;
        int landCount = total;

        // Water gets half, rounded down but at least one: total 1 gives 1 water and 0 land, total
        // 5 gives 2 water and 3 land, total 6 gives 3 and 3.
        if (hasWaterPool && !aquaticPool.isEmpty()) {
            waterCount = Math.max(1, total / 2);
            landCount  = total - waterCount;
        }

        int spawnRadius = config.getFriendlyMobSpawnRadius();
        int spawned = 0;
        if (landCount > 0) {
            spawned += spawnWave(sw, oneBlockPos, landPool, landCount, spawnRadius, 10);
        }
        if (waterCount > 0) {
            // Aquatic mobs are scattered over a 7×7 square (half extent 3) with up to 20 tries
            // each.
            spawned += spawnAquaticWave(sw, surfaceCenter, aquaticPool, waterCount, 3, 20, rnd);
        }
        // Only mobs actually added to the world count, so empty pools or failed spawns send no
        // message; the aquatic wording follows the water check alone, even if no fish spawned.
        if (spawned > 0) {
            String msg = hasWaterPool
                    ? "§b[OneBlock] Aquatic & friendly visitors: §e" + spawned + "§7 entities."
                    : "§a[OneBlock] Friendly wave: §e" + spawned + "§7 entities.";
            // The false flag sends a chat line rather than an action-bar overlay, and it reaches
            // every player on the server.
            sw.getServer().getPlayerList().broadcastSystemMessage(Component.literal(msg), false);
        }
    }

    /**
     * Returns empty when nothing is selected or the selection has no friendlies, which lets spawn
     * fall through to the other pools.
     */
    private static List<EntityType<?>> configuredFriendlyPool(ServerLevel sw, UUID playerUuid, long breaks) {
        WaveEngine.Selected selected = WaveEngine.select(sw.getServer(), playerUuid, breaks, sw.getRandom());
        if (selected == null || !selected.hasFriendlies()) return List.of();

        List<EntityType<?>> pool = new ArrayList<>();
        for (WaveEngine.Pick pick : selected.friendly()) {
            if (DropTables.isMobDisabled(pick.type())) continue;
            // Weights are rounded and clamped to 1–100 copies: 0.3 becomes 1, 12.6 becomes 13, 250
            // becomes 100, so a tiny weight still gets one entry.
            int weight = Math.max(1, Math.min(100, (int) Math.round(pick.weight())));
            for (int i = 0; i < weight; i++) pool.add(pick.type());
        }
        return pool;
    }

    /**
     * Same clamping as configuredFriendlyPool, applied to the custom friendlies DropTables reports
     * spawnable for this break count and biome.
     */
    private static List<EntityType<?>> getCustomFriendlyPool(long playerBreaks, String activeBiome) {
        List<EntityType<?>> pool = new ArrayList<>();
        for (DropTables.ResolvedMob mob : DropTables.spawnableMobs(DropTables.customFriendlyMobs(), playerBreaks, activeBiome)) {
            int weight = Math.max(1, Math.min(100, (int) Math.round(mob.weight())));
            for (int i = 0; i < weight; i++) pool.add(mob.type());
        }
        return pool;
    }

    // ── passive pool (config-weighted) ────────────────────────────────────────
    public record PassiveEntry(EntityType<?> type, int weight, String category) {}

    /** Vanilla passive mobs, each weighted by its category's config weight. */
    public static List<PassiveEntry> passiveEntries(OneBlockConfig config) {
        // Each category shares one weight across its members; a farm weight of 10 puts 10 entries
        // for each of the four farm animals into getPassivePool, 40 in total.
        List<PassiveEntry> out = new ArrayList<>();
        int farm = config.getFarmAnimalWeight();
        int resource = config.getResourceAnimalWeight();
        int mount = config.getMountAnimalWeight();
        int pet = config.getPetAnimalWeight();
        int utility = config.getUtilityAnimalWeight();
        int rare = config.getRareAnimalWeight();

        out.add(new PassiveEntry(EntityTypes.CHICKEN, farm, "Farm"));
        out.add(new PassiveEntry(EntityTypes.SHEEP, farm, "Farm"));
        out.add(new PassiveEntry(EntityTypes.COW, farm, "Farm"));
        out.add(new PassiveEntry(EntityTypes.PIG, farm, "Farm"));

        out.add(new PassiveEntry(EntityTypes.MOOSHROOM, resource, "Resource"));
        out.add(new PassiveEntry(EntityTypes.BEE, resource, "Resource"));
        out.add(new PassiveEntry(EntityTypes.GOAT, resource, "Resource"));

        out.add(new PassiveEntry(EntityTypes.HORSE, mount, "Mount"));
        out.add(new PassiveEntry(EntityTypes.DONKEY, mount, "Mount"));
        out.add(new PassiveEntry(EntityTypes.CAMEL, mount, "Mount"));
        out.add(new PassiveEntry(EntityTypes.LLAMA, mount, "Mount"));
        out.add(new PassiveEntry(EntityTypes.MULE, mount, "Mount"));

        out.add(new PassiveEntry(EntityTypes.CAT, pet, "Pet"));
        out.add(new PassiveEntry(EntityTypes.WOLF, pet, "Pet"));
        out.add(new PassiveEntry(EntityTypes.PARROT, pet, "Pet"));

        out.add(new PassiveEntry(EntityTypes.ALLAY, utility, "Utility"));
        out.add(new PassiveEntry(EntityTypes.IRON_GOLEM, utility, "Utility"));
        out.add(new PassiveEntry(EntityTypes.SNOW_GOLEM, utility, "Utility"));

        out.add(new PassiveEntry(EntityTypes.FOX, rare, "Rare"));
        out.add(new PassiveEntry(EntityTypes.PANDA, rare, "Rare"));
        out.add(new PassiveEntry(EntityTypes.TURTLE, rare, "Rare"));
        out.add(new PassiveEntry(EntityTypes.RABBIT, rare, "Rare"));
        return out;
    }

    private static List<EntityType<?>> getPassivePool(OneBlockConfig config) {
        List<EntityType<?>> pool = new ArrayList<>();
        for (PassiveEntry e : passiveEntries(config)) {
            if (DropTables.isMobDisabled(e.type())) continue;
            // No clamp here, so a weight of 0 or below adds nothing; if every weight is 0 the pool
            // is empty and no land mob spawns.
            for (int i = 0; i < e.weight(); i++) pool.add(e.type());
        }
        return pool;
    }

    // ── aquatic pool ─────────────────────────────────────────────────────────
    /** Vanilla aquatic mobs spawned when the OneBlock sits over water. */
    public static List<EntityType<?>> aquaticTypes() {
        return List.of(
                EntityTypes.COD,
                EntityTypes.SALMON,
                EntityTypes.TROPICAL_FISH,
                EntityTypes.PUFFERFISH,
                EntityTypes.SQUID,
                EntityTypes.GLOW_SQUID,
                EntityTypes.AXOLOTL,
                EntityTypes.TADPOLE,
                EntityTypes.DOLPHIN,
                EntityTypes.FROG
        );
    }

    /**
     * Copies the immutable list so disabled mobs can be removed; every enabled type is equally
     * likely.
     */
    private static List<EntityType<?>> getAquaticPool() {
        List<EntityType<?>> pool = new ArrayList<>(aquaticTypes());
        pool.removeIf(DropTables::isMobDisabled);
        return pool;
    }

    // ── water check ───────────────────────────────────────────────────────────
    private static boolean hasWaterPool3x3(ServerLevel world, BlockPos center) {
        // All nine cells of the 3×3 square at center's height must hold water; the first cell
        // without it returns false. The fluid state is tested, so waterlogged blocks also count.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = new BlockPos(center.getX() + dx, center.getY(), center.getZ() + dz);
                if (!world.getBlockState(p).getFluidState().is(FluidTags.WATER)) return false;
            }
        }
        return true;
    }

    // ── spawn helpers ─────────────────────────────────────────────────────────
    private static int spawnWave(ServerLevel sw, BlockPos center, List<EntityType<?>> pool,
                                  int count, int radius, int tries) {
        if (pool.isEmpty()) return 0;
        RandomSource rnd = sw.getRandom();
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Each type's chance equals its share of entries in the weight-expanded pool.
            EntityType<?> type = pool.get(rnd.nextInt(pool.size()));
            BlockPos pos = pickSurface(sw, center, radius, tries, rnd);
            if (pos == null) pos = center;
            // Non-living results are discarded and not counted; an entity refused by
            // addFreshEntity is not counted either.
            Entity created = type.create(sw, EntitySpawnReason.EVENT);
            if (created instanceof LivingEntity e) {
                e.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                if (sw.addFreshEntity(e)) spawned++;
            } else if (created != null) {
                created.discard();
            }
        }
        return spawned;
    }

    private static int spawnAquaticWave(ServerLevel sw, BlockPos surfaceCenter,
                                        List<EntityType<?>> pool, int count, int halfExtent,
                                        int maxTries, RandomSource rnd) {
        if (pool.isEmpty()) return 0;
        int spawned = 0;
        int y = surfaceCenter.getY();
        for (int i = 0; i < count; i++) {
            EntityType<?> type = pool.get(rnd.nextInt(pool.size()));
            BlockPos waterPos = null;
            for (int t = 0; t < maxTries; t++) {
                int x = surfaceCenter.getX() + rnd.nextIntBetweenInclusive(-halfExtent, halfExtent);
                int z = surfaceCenter.getZ() + rnd.nextIntBetweenInclusive(-halfExtent, halfExtent);
                BlockPos p = new BlockPos(x, y, z);
                if (sw.getBlockState(p).getFluidState().is(FluidTags.WATER)) { waterPos = p; break; }
            }
            // After twenty misses the mob goes to the centre cell, which hasWaterPool3x3 already
            // found to be water when spawn gets here.
            if (waterPos == null) waterPos = surfaceCenter;
            Entity created = type.create(sw, EntitySpawnReason.EVENT);
            if (created instanceof LivingEntity e) {
                // The extra 0.2 lifts the mob slightly above the cell's bottom so it starts inside
                // the water.
                e.setPos(waterPos.getX() + 0.5, waterPos.getY() + 0.2, waterPos.getZ() + 0.5);
                if (sw.addFreshEntity(e)) spawned++;
            } else if (created != null) {
                created.discard();
            }
        }
        return spawned;
    }

    /**
     * Samples points in a disc around center, at center's height or one block above, returning the
     * first usable one.
     */
    private static BlockPos pickSurface(ServerLevel world, BlockPos center, int radius, int tries, RandomSource rnd) {
        for (int t = 0; t < tries; t++) {
            int dx = rnd.nextIntBetweenInclusive(-radius, radius);
            int dz = rnd.nextIntBetweenInclusive(-radius, radius);
            // Rejects square corners to keep a disc: with radius 3, dx 3 and dz 1 gives 10 > 9 and
            // is skipped, while dx 2 and dz 2 gives 8 and is kept; radius 0 always samples center.
            if (dx * dx + dz * dz > radius * radius) continue;
            BlockPos p = center.offset(dx, 0, dz);
            // The ground level is preferred, then one block up. The first air block with a block
            // under it is used.
            if (world.isEmptyBlock(p) && !world.isEmptyBlock(p.below())) return p;
            if (!world.isEmptyBlock(p) && world.isEmptyBlock(p.above())) return p.above();
        }
        // After all tries fail, the mob spawns on top of the centre position.
        return center.above();
    }
}

package lynk.oneblock.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.datapack.MultiplayerPackControl;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rolls and spawns OneBlock's random item drops.
 *
 * <p>Items are either dropped as entities above the block or placed into a
 * freshly-placed chest ({@code spawnItemsInChest}). Item pools are filtered
 * by player progression: Nether and End items unlock once the dimension has
 * been visited, block-entity, falling and fiddly blocks (slabs, fences,
 * doors) are separately toggled, and blacklisted items (command and
 * structure blocks, banned spawn eggs) are never rolled.</p>
 */
public final class RandomItemUtil {
    private RandomItemUtil() {}

    /**
     * This is applied both to the base pool and again after the toggle additions in candidatePool.
     */
    private static final Set<Item> BLACKLIST = Set.of(
            Items.STRUCTURE_BLOCK, Items.JIGSAW, Items.STRUCTURE_VOID,
            Items.COMMAND_BLOCK, Items.CHAIN_COMMAND_BLOCK, Items.REPEATING_COMMAND_BLOCK,
            Items.COMMAND_BLOCK_MINECART, Items.DEBUG_STICK, Items.LIGHT, Items.AIR
    );

    /**
     * While the Nether is locked, these and any items matching isNetherItem's name patterns are
     * kept out of the pool.
     */
    private static final Set<Item> NETHER_ITEMS = Set.of(
            Items.NETHERRACK, Items.BASALT, Items.SMOOTH_BASALT,
            Items.BLACKSTONE, Items.POLISHED_BLACKSTONE, Items.POLISHED_BLACKSTONE_BRICKS,
            Items.NETHER_BRICKS, Items.RED_NETHER_BRICKS, Items.MAGMA_BLOCK,
            Items.CRIMSON_NYLIUM, Items.WARPED_NYLIUM, Items.SOUL_SAND, Items.SOUL_SOIL,
            Items.NETHER_WART_BLOCK, Items.WARPED_WART_BLOCK, Items.SHROOMLIGHT,
            Items.CRIMSON_FUNGUS, Items.WARPED_FUNGUS, Items.CRIMSON_ROOTS, Items.WARPED_ROOTS,
            Items.NETHER_SPROUTS, Items.WEEPING_VINES, Items.TWISTING_VINES,
            Items.CRIMSON_STEM, Items.WARPED_STEM, Items.CRIMSON_HYPHAE, Items.WARPED_HYPHAE,
            Items.STRIPPED_CRIMSON_STEM, Items.STRIPPED_WARPED_STEM,
            Items.STRIPPED_CRIMSON_HYPHAE, Items.STRIPPED_WARPED_HYPHAE,
            Items.CRIMSON_PLANKS, Items.WARPED_PLANKS, Items.NETHER_QUARTZ_ORE,
            Items.NETHER_GOLD_ORE, Items.ANCIENT_DEBRIS, Items.QUARTZ,
            Items.GLOWSTONE_DUST, Items.GOLD_NUGGET
    );

    private static final Set<Item> END_ITEMS = Set.of(
            Items.END_STONE, Items.END_STONE_BRICKS, Items.PURPUR_BLOCK, Items.PURPUR_PILLAR,
            Items.PURPUR_SLAB, Items.PURPUR_STAIRS, Items.END_ROD, Items.CHORUS_PLANT,
            Items.CHORUS_FLOWER, Items.CHORUS_FRUIT, Items.SHULKER_SHELL
    );

    /**
     * This is built once when the class initialises. Later registry or blacklist changes don't
     * reach it, but candidatePool rescans the registry on every call.
     */
    private static final List<Item> BASE_ALLOWED = buildBaseAllowedPool();

    // Items excluded from the base pool: anything in the blacklist, and block
    // items whose block is a block entity, a falling block, a fiddly block
    // (slabs, fences, doors, etc.) or not a redstone conductor in its default
    // state (glass, flowers, ...). Non-block items all pass.
    private static List<Item> buildBaseAllowedPool() {
        return BuiltInRegistries.ITEM.stream()
                .filter(item -> !BLACKLIST.contains(item))
                .filter(item -> {
                    if (item instanceof BlockItem bi) {
                        Block b = bi.getBlock();
                        if (b instanceof EntityBlock) return false;
                        if (b instanceof FallingBlock) return false;
                        if (isFiddlyBlock(b)) return false;
                        // Only the default state is tested, so no level or position is passed.
                        return b.defaultBlockState().isRedstoneConductor(null, null);
                    }
                    return true;
                })
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Generates and spawns a random item at the specified position without player-specific logic.
     *
     * @param world The server level where the item will be spawned
     * @param pos   The BlockPos indicating the position of the block
     */
    public static void SpawnItem(ServerLevel world, BlockPos pos) {
        // A null UUID makes the progression checks fall back to any known player.
        SpawnItem(world, pos, null);
    }

    /**
     * Spawns the drops a block would normally produce when broken, placed
     * gently on top of the block position instead of scattering. The given
     * player and tool stack are passed to the loot resolution.
     */
    public static void spawnGentleBlockDrops(ServerLevel world, BlockPos pos, BlockState state,
                                             BlockEntity blockEntity, ServerPlayer player, ItemStack toolStack) {
        // Missing world, position or state silently drops nothing.
        if (world == null || pos == null || state == null) return;

        // Use the block's real loot table.
        List<ItemStack> drops = Block.getDrops(state, world, pos, blockEntity, player, toolStack);
        if (drops.isEmpty()) return;

        double dropX = pos.getX() + 0.5;
        // The drop appears slightly above the block's top face at its horizontal centre.
        double dropY = pos.getY() + 1.02;
        double dropZ = pos.getZ() + 0.5;
        for (ItemStack drop : drops) {
            if (drop == null || drop.isEmpty()) continue;
            // Zero initial motion so the drops don't scatter.
            ItemEntity entity = new ItemEntity(world, dropX, dropY, dropZ, drop.copy());
            entity.setDeltaMovement(0.0, 0.0, 0.0);
            world.addFreshEntity(entity);
        }
    }

    /**
     * Spawns an item at the specified position, using the player's progression if a UUID is provided.
     * If spawnItemsInChest is enabled, all items are placed in a chest instead of dropped as entities.
     *
     * <p>When the <code>spawnItemsInChest</code> gate is enabled the server
     * places a real {@link Blocks#CHEST} at
     * <code>pos</code> and populates its slots from a fixed priority order
     * (middle, then outward). When the gate is off a separate
     * {@link ItemEntity} spawns above the
     * block per roll.</p>
     *
     * @param world      The server level where the item(s) will be spawned
     * @param pos        The BlockPos indicating the position to spawn at
     * @param playerUUID The UUID of the player breaking the block (can be null)
     */
    public static void SpawnItem(ServerLevel world, BlockPos pos, UUID playerUUID) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        int itemCount = state.getConfig().getItemDropCount();

        if (state.getConfig().isSpawnItemsInChest()) {
            spawnItemInChest(world, pos, playerUUID, itemCount, state);
        } else {
            // Gentle drops sit on top of the block with zero velocity.
            boolean gentleDrop = state.getConfig().isGentleItemDropOneBlock();
            RandomSource rnd = world.getRandom();
            // An itemCount of zero or less spawns nothing. Each iteration is an independent roll.
            for (int i = 0; i < itemCount; i++) {
                ItemStack stack = getRandomItem(world, playerUUID, state, rnd);
                ItemEntity ent = new ItemEntity(world,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, stack);
                if (gentleDrop) {
                    ent.setDeltaMovement(0.0, 0.0, 0.0);
                } else {
                    // Horizontal speed is uniform in [-0.1, 0.1) on each axis, with a fixed upward
                    // push of 0.2.
                    ent.setDeltaMovement(rnd.nextDouble() * 0.2 - 0.1, 0.2,
                            rnd.nextDouble() * 0.2 - 0.1);
                }
                world.addFreshEntity(ent);
            }
        }
    }

    /**
     * Places an actual chest at the given position, fills its slots from the
     * middle outward, and fires the particle/sound
     * effect when visual effects are enabled.
     */
    private static void spawnItemInChest(ServerLevel world, BlockPos pos, UUID playerUUID, int itemCount, StateSaverAndLoader state) {
        // Whatever block sits at pos is replaced by the chest. If no ChestBlockEntity comes back,
        // nothing is filled and no effects play.
        world.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        BlockEntity be = world.getBlockEntity(pos);
        if (be instanceof ChestBlockEntity chest) {
            // The 27 slots of a single chest, starting at the centre slot 13 and alternating left
            // and right outward. An itemCount of 5 fills slots 13, 12, 14, 11 and 15.
            int[] slots = {13, 12, 14, 11, 15, 10, 16, 9, 17, 8, 18, 7, 19, 6, 20, 5, 21, 4, 22, 3, 23, 2, 24, 1, 25, 0, 26};
            RandomSource rnd = world.getRandom();
            // Counts above 27 are capped at the chest size, and a count of zero or less leaves the
            // chest empty.
            for (int i = 0; i < Math.min(itemCount, slots.length); i++) {
                chest.setItem(slots[i], getRandomItem(world, playerUUID, state, rnd));
            }

            // Effects play only once a chest block entity was found and filled.
            if (state.getConfig().isVisualEffectsEnabled()) {
                world.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 30, 0.4, 0.4, 0.4, 0.15);
                world.sendParticles(ParticleTypes.END_ROD,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 15, 0.2, 0.5, 0.2, 0.05);
                world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0F, 1.5F);
            }
        }
    }

    /**
     * Selects a random item based on drop weights and progression conditions.
     *
     * @param world      The server level, used for the active biome
     * @param playerUUID The UUID of the player (can be null)
     * @param state      The state saver and loader
     * @return The randomly selected ItemStack
     */
    private static ItemStack getRandomItem(ServerLevel world, UUID playerUUID,
                                           StateSaverAndLoader state, RandomSource rnd) {
        // Custom drop tables fully own the loot pool: the lava/water bucket
        // rolls and the Nether/End progression gates are bypassed.
        if (DropTables.customItemsActive()) {
            return DropTables.pickCustomItemStack(rnd, state.getPlayerBlockBreaks(playerUUID),
                    BiomeEngine.activeId(world, playerUUID));
        }
        // Lava bucket roll: one in lavaBucketChance; 0 disables it.
        int lavaBucketChance = state.getConfig().getLavaBucketChance();
        // Lava is checked before water. The random source is only consumed for a bucket roll whose
        // chance is positive. A chance of 20 gives 1 in 20 per roll.
        if (lavaBucketChance > 0 && !DropTables.isItemDisabled(Items.LAVA_BUCKET) && rnd.nextInt(lavaBucketChance) == 0) {
            return new ItemStack(Items.LAVA_BUCKET);
        }

        // Water bucket roll: one in waterBucketChance; 0 disables it.
        int waterBucketChance = state.getConfig().getWaterBucketChance();
        if (waterBucketChance > 0 && !DropTables.isItemDisabled(Items.WATER_BUCKET) && rnd.nextInt(waterBucketChance) == 0) {
            return new ItemStack(Items.WATER_BUCKET);
        }

        // The pool is rebuilt on every roll, so config and unlock changes take effect on the next
        // drop.
        boolean netherUnlocked = netherUnlocked(state, playerUUID);
        boolean endUnlocked    = endUnlocked(state, playerUUID);
        List<Item> filtered = candidatePool(state, netherUnlocked, endUnlocked);
        // Base (non-bucket) rolls skip globally-disabled items; if that empties
        // the pool fall back to a harmless apple rather than crashing.
        filtered.removeIf(DropTables::isItemDisabled);
        if (filtered.isEmpty()) {
            // The apple is returned even if it is itself disabled.
            return new ItemStack(Items.APPLE);
        }

        // Every pool entry is unique after distinct(), so each item is equally likely.
        Item selected = filtered.get(rnd.nextInt(filtered.size()));
        return new ItemStack(selected);
    }

    /**
     * The pre-bucket, pre-toggle candidate pool: the base pool plus all
     * non-block items, the block-entity/falling/fiddly additions, the spawner
     * toggle and the Nether/End unlocks.
     */
    public static List<Item> candidatePool(StateSaverAndLoader state, boolean netherUnlocked, boolean endUnlocked) {
        // This copies the base pool, because callers mutate the returned list (getRandomItem
        // removes disabled items).
        List<Item> candidates = new ArrayList<>(BASE_ALLOWED);

        // Non-block items are already in the base pool, so this adds duplicates. The distinct()
        // further down collapses them.
        BuiltInRegistries.ITEM.stream()
                .filter(it -> !(it instanceof BlockItem))
                .forEach(candidates::add);

        if (state.getConfig().areBlockEntityDropsEnabled()
                || state.getConfig().areFallingBlockDropsEnabled()
                || state.getConfig().areFiddlyBlockDropsEnabled()) {
            BuiltInRegistries.ITEM.stream()
                    .filter(it -> it instanceof BlockItem)
                    .forEach(item -> {
                        Block block = ((BlockItem) item).getBlock();

                        // The spawner is skipped here so it can be added or removed exactly once
                        // below, whatever the other toggles say.
                        if (!state.getConfig().areSpawnerDropsEnabled() && item == Items.SPAWNER) {
                            return;
                        }

                        // An item that fits several categories is added once, by the first enabled
                        // toggle it matches.
                        if (state.getConfig().areBlockEntityDropsEnabled() && block instanceof EntityBlock) {
                            candidates.add(item);
                        } else if (state.getConfig().areFallingBlockDropsEnabled() && block instanceof FallingBlock) {
                            candidates.add(item);
                        } else if (state.getConfig().areFiddlyBlockDropsEnabled() && isFiddlyBlock(block)) {
                            candidates.add(item);
                        }
                    });
        }

        if (state.getConfig().areSpawnerDropsEnabled()) {
            candidates.add(Items.SPAWNER);
        } else {
            candidates.remove(Items.SPAWNER);
        }

        // The blacklist is applied again because the toggles above can re-add blacklisted
        // block-entity items such as command blocks.
        List<Item> filtered = candidates.stream().distinct()
                .filter(it -> !BLACKLIST.contains(it))
                .filter(it -> !(it instanceof SpawnEggItem egg && isBannedSpawnEgg(egg)))
                .collect(Collectors.toCollection(ArrayList::new));

        // Add Nether items if unlocked
        if (netherUnlocked) {
            // Nether and End items are added wholesale, bypassing the block filters applied to the
            // base pool.
            filtered.addAll(NETHER_ITEMS);
        }

        // Add End items if unlocked
        if (endUnlocked) {
            filtered.addAll(END_ITEMS);
        }

        // This drops duplicates between the dimension sets and items already in the pool.
        filtered = filtered.stream().distinct().collect(Collectors.toCollection(ArrayList::new));

        // Remove locked Nether items
        if (!netherUnlocked) {
            // Removal also matches registry path names, not just NETHER_ITEMS. For example
            // "quartz_block" contains "quartz" and "crimson_door" contains "crimson", so both
            // leave the pool while the Nether is locked.
            filtered.removeIf(RandomItemUtil::isNetherItem);
        }

        // Remove locked End items
        if (!endUnlocked) {
            // Paths are matched by prefix and substring. "end_crystal" and "shulker_box" are
            // removed while the End is locked, but "ender_pearl" does not start with "end_" and
            // stays.
            filtered.removeIf(RandomItemUtil::isEndItem);
        }

        return filtered;
    }

    /**
     * Returns whether the Nether is unlocked for the given player.
     * In multiplayer pack mode, only the player's own visit counts;
     * otherwise, any player's visit counts.
     */
    public static boolean netherUnlocked(StateSaverAndLoader state, UUID playerUUID) {
        // Without a player this falls back to whichever key the stats map yields first. The lookup
        // id only matters in multiplayer pack mode.
        UUID lookupId = playerUUID != null ? playerUUID : getAnyKnownPlayer(state);
        return MultiplayerPackControl.isEnabled()
                ? state.hasVisitedNether(lookupId)
                : state.anyoneVisitedNether();
    }

    /**
     * Returns whether the End is unlocked for the given player.
     * In multiplayer pack mode, only the player's own visit counts;
     * otherwise, any player's visit counts.
     */
    public static boolean endUnlocked(StateSaverAndLoader state, UUID playerUUID) {
        UUID lookupId = playerUUID != null ? playerUUID : getAnyKnownPlayer(state);
        return MultiplayerPackControl.isEnabled()
                ? state.hasVisitedEnd(lookupId)
                : state.anyoneVisitedEnd();
    }

    /**
     * A single entry in the GUI-facing item dictionary. {@code chance} is
     * the per-roll probability (0..1; {@code disabled} → 0); locked
     * entries ({@code unlocked == false}) carry 0 and a {@code lockReason}.
     */
    public record ItemDictEntry(Item item, double chance, boolean disabled, boolean unlocked, String lockReason) {}

    /**
     * Mirrors the loot-pool resolution used at break time and
     * returns every candidate item with its effective drop chance —
     * including the lava/water bucket odds folded back into their items'
     * totals. Disabled items carry 0; items not currently rollable (locked
     * behind Nether/End, break milestones or biomes) come back with
     * {@code unlocked == false} and a reason instead of a misleading tiny chance.
     */
    public static List<ItemDictEntry> dictionary(ServerLevel world, UUID playerUUID) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(world.getServer());
        List<ItemDictEntry> out = new ArrayList<>();

        // Custom item pool: chances are the live weight share of the
        // break-gated pool; below-threshold / off-biome entries show as locked.
        if (DropTables.customItemsActive()) {
            long playerBreaks = state.getPlayerBlockBreaks(playerUUID);
            String activeBiome = BiomeEngine.activeId(world, playerUUID);
            Map<Item, Double> weights = collectItemWeights(playerBreaks, activeBiome);
            double totalEnabled = 0d;
            for (Map.Entry<Item, Double> e : weights.entrySet()) {
                if (!DropTables.isItemDisabled(e.getKey())) totalEnabled += e.getValue();
            }
            // If nothing is rollable for the player's biome, recompute the
            // weights without a biome.
            if (totalEnabled <= 0d && activeBiome != null) {
                activeBiome = null;
                weights = collectItemWeights(playerBreaks, null);
                for (Map.Entry<Item, Double> e : weights.entrySet()) {
                    if (!DropTables.isItemDisabled(e.getKey())) totalEnabled += e.getValue();
                }
            }
            Map<Item, Long> minBreaks = new LinkedHashMap<>();
            Map<Item, List<String>> otherBiomes = new LinkedHashMap<>();
            for (DropTables.ResolvedItem e : DropTables.customItems()) {
                minBreaks.merge(e.item(), e.minBreaks(), Math::min);
                // Only the first biome list seen for an item is kept for the lock reason.
                if (!DropTables.biomeAllows(e.biomes(), activeBiome)) {
                    otherBiomes.putIfAbsent(e.item(), e.biomes());
                }
            }
            for (Map.Entry<Item, Double> e : weights.entrySet()) {
                boolean off = DropTables.isItemDisabled(e.getKey());
                // Every key in weights came from customItems(), so minBreaks always has an entry
                // to unbox. The lowest threshold across an item's entries decides the lock.
                boolean locked = !off && minBreaks.get(e.getKey()) > playerBreaks;
                // Biome-locked = contributes nothing here while some other
                // biome's pool would roll it.
                boolean biomeLocked = !off && !locked && e.getValue() <= 0d
                        && otherBiomes.containsKey(e.getKey());
                // Chances are each item's share of the enabled weight. Weights of 3 and 1 give
                // 0.75 and 0.25.
                double chance = off || locked || biomeLocked || totalEnabled <= 0d ? 0d : e.getValue() / totalEnabled;
                String reason = locked
                        ? "Unlocks at " + String.format("%,d", minBreaks.get(e.getKey())) + " breaks"
                        : biomeLocked
                                ? "Only in " + BiomeEngine.names(otherBiomes.get(e.getKey()))
                                : null;
                // Disabled items are reported as not unlocked as well.
                out.add(new ItemDictEntry(e.getKey(), chance, off, !off && !locked && !biomeLocked, reason));
            }
            return out;
        }

        boolean nether = netherUnlocked(state, playerUUID);
        boolean end = endUnlocked(state, playerUUID);
        boolean lavaOff = DropTables.isItemDisabled(Items.LAVA_BUCKET);
        boolean waterOff = DropTables.isItemDisabled(Items.WATER_BUCKET);
        int lavaChance = state.getConfig().getLavaBucketChance();
        int waterChance = state.getConfig().getWaterBucketChance();
        // Expected marginal shares: lava/water bucket rolls are evaluated in
        // order, and the base pool only rolls when neither bucket roll fires.
        double pLava = !lavaOff && lavaChance > 0 ? 1.0 / lavaChance : 0.0;
        // The water roll only happens when the lava roll misses, so its share is scaled by (1 -
        // pLava). With lava 20 and water 10, pLava is 0.05, pWater is 0.95 * 0.1 = 0.095, and
        // 0.855 is left for the base pool.
        double pWater = (1.0 - pLava) * (!waterOff && waterChance > 0 ? 1.0 / waterChance : 0.0);
        double remaining = 1.0 - pLava - pWater;

        List<Item> current = candidatePool(state, nether, end);
        long enabledCount = current.stream().filter(c -> !DropTables.isItemDisabled(c)).count();
        double per = enabledCount > 0 ? remaining / enabledCount : 0.0;
        for (Item it : current) {
            boolean off = DropTables.isItemDisabled(it);
            double chance = off ? 0.0 : per;
            // A bucket that is in the pool gets both its even base share and its dedicated roll
            // odds, matching how it can be picked at break time.
            if (it == Items.LAVA_BUCKET && !off) chance += pLava;
            if (it == Items.WATER_BUCKET && !off) chance += pWater;
            out.add(new ItemDictEntry(it, chance, off, true, null));
        }
        // Locked-but-possible items (unlocked once the dimension is visited).
        if (!nether || !end) {
            Set<Item> currentSet = new HashSet<>(current);
            // Anything in the fully unlocked pool but missing from the current one is listed as
            // locked. "Locked" covers items that match neither the Nether nor the End test.
            for (Item it : candidatePool(state, true, true)) {
                if (currentSet.contains(it)) continue;
                String reason = !nether && isNetherItem(it) ? "Visit the Nether to unlock"
                        : !end && isEndItem(it) ? "Visit the End to unlock" : "Locked";
                // A locked item still reports its disabled flag, so both states can show together.
                out.add(new ItemDictEntry(it, 0.0, DropTables.isItemDisabled(it), false, reason));
            }
        }
        return out;
    }

    /** Break-gated, biome-filtered ITEM weights at the player's current depth and biome. */
    private static Map<Item, Double> collectItemWeights(long playerBreaks, String activeBiome) {
        Map<Item, Double> weights = new LinkedHashMap<>();
        for (DropTables.ResolvedItem e : DropTables.customItems()) {
            if (e.minBreaks() <= playerBreaks && DropTables.biomeAllows(e.biomes(), activeBiome)) {
                // Several entries for the same item add their weights together.
                weights.merge(e.item(), e.weight(), Double::sum);
            } else {
                // Keep eligibility visible to callers; 0.0 = contributes nothing now.
                weights.putIfAbsent(e.item(), 0.0);
            }
        }
        return weights;
    }

    /**
     * Gets any known player from the stats, used for dimension unlock checks when no player UUID is available.
     */
    private static UUID getAnyKnownPlayer(StateSaverAndLoader state) {
        // Which player is chosen depends on the stats map's iteration order.
        return state.getAllPlayerStats().keySet().stream()
                .findFirst()
                .orElse(new UUID(0, 0));
    }

    /**
     * Checks if an item is a Nether-related item.
     */
    private static boolean isNetherItem(Item it) {
        if (NETHER_ITEMS.contains(it)) {
            return true;
        }
        // Only the registry path is checked, ignoring the namespace, so any namespace's items with
        // matching names count.
        String p = BuiltInRegistries.ITEM.getKey(it).getPath();
        return p.startsWith("nether") || p.contains("crimson") || p.contains("warped")
                || p.startsWith("basalt") || p.contains("blackstone") || p.startsWith("soul_")
                || p.startsWith("magma") || p.equals("shroomlight") || p.equals("glowstone")
                || p.contains("quartz");
    }

    /**
     * Checks if an item is an End-related item.
     */
    private static boolean isEndItem(Item it) {
        if (END_ITEMS.contains(it)) {
            return true;
        }
        String p = BuiltInRegistries.ITEM.getKey(it).getPath();
        return p.startsWith("end_") || p.contains("purpur") || p.contains("chorus") || p.contains("shulker");
    }

    /**
     * Checks if a spawn egg should be banned from the block drop pool.
     */
    private static boolean isBannedSpawnEgg(SpawnEggItem egg) {
        try {
            String path = BuiltInRegistries.ITEM.getKey(egg).getPath();
            return path.equals("ender_dragon_spawn_egg") || path.equals("wither_spawn_egg") || path.equals("warden_spawn_egg");
        } catch (Exception e) {
            return false;
        }
    }
    /** Checks if a block is a "fiddly" block like slabs, stairs, fences, etc. */
    public static boolean isFiddlyBlock(Block block) {
        return block instanceof SlabBlock
                || block instanceof StairBlock
                || block instanceof FenceBlock
                || block instanceof WallBlock
                || block instanceof FenceGateBlock
                || block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof TorchBlock
                || block instanceof CarpetBlock
                || block instanceof IronBarsBlock
                || block instanceof BedBlock
                || block instanceof AnvilBlock;
    }
}

/*
 * Holds the OneBlock game mode's tunable settings as mutable fields, with getters, setters that
 * clamp numbers into fixed ranges, and three ways to fill or save them. writeNbt and readNbt move
 * one subset of the fields through a CompoundTag. CODEC moves a different, overlapping subset
 * through nested records. readNbt merges onto the current object, while a codec decode always
 * builds a new one, so fields a format does not carry keep either the object's current values or
 * the initial values. The two wave tier arrays feed getWaveCountdown, which maps a break total to
 * the countdown of the tier reached.
 */
package lynk.oneblock.config;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;

import lynk.oneblock.drops.OneBlockSettings;

import net.minecraft.nbt.CompoundTag;

/**
 * The setters are the main place where values are range-checked. readNbt, the codec decode and
 * resetToDefaults assign most fields directly, and clamp only a few named exceptions.
 */
public class OneBlockConfig {
    
    /**
     * Integer settings. Their setters clamp them to 1..1_000_000, except endPortalFrameRequirement
     * (floor 0), itemDropCount (1..64) and multiplayerIslandSpacing (floor 2). Each initial value
     * here is repeated in readNbt's fallbacks, in resetToDefaults and in the codec defaults, so
     * changing a default means changing it in every one of those places.
     */
    private int enemyWaveChance = 100;
    private int friendlyWaveChance = 100;
    private int itemDropChance = 100;
    private int itemDropCount = 1;
    private int friendlyMobChance = 100;
    /**
     * The bucket chances and the two spawn radii below are carried only by the codec, never by
     * writeNbt or readNbt.
     */
    private int lavaBucketChance = 500;
    private int waterBucketChance = 500;
    private int friendlyMobSpawnRadius = 4;
    private int hostileMobSpawnRadius = 4;
    private int endPortalFrameChance = 200;
    private int endPortalFrameRequirement = 10000;
    /**
     * Parallel arrays. waveThresholds[i] is the break total at which tier i starts, and
     * waveCountdowns[i] is that tier's countdown. getWaveCountdown indexes both with the same i,
     * and its backward scan picks the highest tier reached only when the thresholds ascend.
     */
    private int[] waveCountdowns = {12, 10, 8, 6, 5, 4, 3};
    private int[] waveThresholds = {0, 500, 1500, 3000, 5000, 8000, 12000};
    private int maxWaveSize = 100;
    private int waveSizeDivisor = 100;
    private int progressionCap = 10000;
    private int multiplayerIslandSpacing = 1000;
    
    /**
     * writeNbt stores itemDrops, mobWaves, friendlyMobs, endPortalFrame, the spawner,
     * block-entity, falling-block and fiddly drop switches, fishing treasure and the two ownership
     * switches. The switches from useGlobalBreakCount through biomeVoteCooldownMinutes, and
     * plantsEnabled, travel only through the codec's gameplayFeatures record.
     * fiddlyBlockDropsEnabled, fishing treasure and the ownership switches travel only through
     * NBT.
     */
    private boolean itemDropsEnabled = true;
    private boolean mobWavesEnabled = true;
    private boolean friendlyMobsEnabled = true;
    private boolean plantsEnabled = true;
    private boolean endPortalFrameEnabled = true;
    private boolean spawnerDropsEnabled = false;
    private boolean blockEntityDropsEnabled = false;
    private boolean fallingBlockDropsEnabled = false;
    private boolean fiddlyBlockDropsEnabled = false;
    private boolean fishingTreasureEnabled = true;
    /**
     * Public constant that seeds fishingTreasureChance in three places: here, in readNbt's
     * fallback and in resetToDefaults. It lies inside the 0..100 range that
     * setFishingTreasureChance enforces.
     */
    public static final int VANILLA_FISHING_TREASURE_CHANCE = 5;
    private int fishingTreasureChance = VANILLA_FISHING_TREASURE_CHANCE;
    private boolean useGlobalBreakCount = false;
    private boolean allowBreakingOtherPlayersBlocks = false;
    private boolean countBreaksForOriginalOwner = false;
    private boolean biomeCyclingEnabled = false;
    private int biomeSwitchInterval = 100;
    private boolean spawnItemsInChest = false;
    private boolean showBreaksInTab = false;
    private boolean gentleItemDropOneBlock = true;
    private boolean gentleItemDropAll = false;
    private boolean biomeVotingEnabled = false;
    private int biomeVoteCooldownMinutes = 5;
    
    /**
     * The display, alert and logging settings are stored only by the codec's uiFeatures record,
     * together with the animal weights and blockProgressionDisabled. writeNbt and readNbt never
     * touch them.
     */
    private boolean oneBlockDialogEnabled = true;
    private int dialogDurationSeconds = 60;
    private boolean visualEffectsEnabled = true;
    private boolean waveCompletionFeedback = true;
    private boolean keepInventoryOnDeath = false;
    private boolean waveIncomingAlert = true;
    private int waveAlertDurationTicks = 100;
    private boolean verboseLogging = false;
    private boolean actionBarInfoEnabled = true;
    
    /**
     * Animal weights default to 5 and their setters clamp them to 1..10. They are saved only
     * inside uiFeatures.
     */
    private int farmAnimalWeight = 5;
    private int resourceAnimalWeight = 5;
    private int mountAnimalWeight = 5;
    private int petAnimalWeight = 5;
    private int utilityAnimalWeight = 5;
    private int rareAnimalWeight = 5;
    
    /**
     * Block weights default to 10 and their setters clamp them to 1..20. Only writeNbt and readNbt
     * store them, so a codec decode leaves each one at 10 whatever the encoded object held.
     */
    private int logWeight = 10;
    private int plankWeight = 10;
    private int oreWeight = 10;
    private int rareOreWeight = 10;
    private int woolWeight = 10;
    private int structuralWeight = 10;
    private int plantWeight = 10;
    private int leavesWeight = 10;
    
    private boolean blockProgressionDisabled = false;
    
    /**
     * The dimension settings travel through both NBT and the codec's dimensionFeatures record. The
     * setter, readNbt and the codec decode all pass minOneBlockDistance through clampDistance.
     */
    private boolean perDimensionOneBlocks = false;
    private boolean dimensionRestrictedBlocks = false;
    private boolean grantDimensionOneBlockAsItem = false;
    private int minOneBlockDistance = 100;
    private boolean defaultWorldTypeOneBlock = true;

    /**
     * Plain getters with no checks. Any range a value obeys comes from whichever setter or read
     * stored it.
     */
    public int getEnemyWaveChance() { return enemyWaveChance; }
    public int getFriendlyWaveChance() { return friendlyWaveChance; }
    public int getItemDropChance() { return itemDropChance; }
    public int getItemDropCount() { return itemDropCount; }
    public int getFriendlyMobChance() { return friendlyMobChance; }
    public int getLavaBucketChance() { return lavaBucketChance; }
    public int getWaterBucketChance() { return waterBucketChance; }
    public int getFriendlyMobSpawnRadius() { return friendlyMobSpawnRadius; }
    public int getHostileMobSpawnRadius() { return hostileMobSpawnRadius; }
    public int getEndPortalFrameChance() { return endPortalFrameChance; }
    public int getEndPortalFrameRequirement() { return endPortalFrameRequirement; }
    public int getMaxWaveSize() { return maxWaveSize; }
    public int getWaveSizeDivisor() { return waveSizeDivisor; }
    public int getProgressionCap() { return progressionCap; }
    public int getMultiplayerIslandSpacing() { return multiplayerIslandSpacing; }
    
    public boolean areItemDropsEnabled() { return itemDropsEnabled; }
    public boolean areMobWavesEnabled() { return mobWavesEnabled; }
    public boolean areFriendlyMobsEnabled() { return friendlyMobsEnabled; }
    public boolean arePlantsEnabled() { return plantsEnabled; }
    public boolean isEndPortalFrameEnabled() { return endPortalFrameEnabled; }
    public boolean areSpawnerDropsEnabled() { return spawnerDropsEnabled; }
    public boolean areBlockEntityDropsEnabled() { return blockEntityDropsEnabled; }
    public boolean areFallingBlockDropsEnabled() { return fallingBlockDropsEnabled; }
    public boolean areFiddlyBlockDropsEnabled() { return fiddlyBlockDropsEnabled; }
    public boolean isFishingTreasureEnabled() { return fishingTreasureEnabled; }
    public int getFishingTreasureChance() { return fishingTreasureChance; }
    public boolean useGlobalBreakCount() { return useGlobalBreakCount; }
    public boolean isAllowBreakingOtherPlayersBlocks() { return allowBreakingOtherPlayersBlocks; }
    public boolean isCountBreaksForOriginalOwner() { return countBreaksForOriginalOwner; }
    public boolean isBiomeCyclingEnabled() { return biomeCyclingEnabled; }
    public boolean isSpawnItemsInChest() { return spawnItemsInChest; }
    public boolean isShowBreaksInTab() { return showBreaksInTab; }
    public boolean isGentleItemDropOneBlock() { return gentleItemDropOneBlock; }
    public boolean isGentleItemDropAll() { return gentleItemDropAll; }
    public int getBiomeSwitchInterval() { return biomeSwitchInterval; }
    public boolean isBiomeVotingEnabled() { return biomeVotingEnabled; }
    public int getBiomeVoteCooldownMinutes() { return biomeVoteCooldownMinutes; }
    public boolean isBlockProgressionDisabled() { return blockProgressionDisabled; }
    public void setBlockProgressionDisabled(boolean value) { this.blockProgressionDisabled = value; }
    public boolean isActionBarInfoEnabled() { return actionBarInfoEnabled; }
    public void setActionBarInfoEnabled(boolean value) { this.actionBarInfoEnabled = value; }
    
    public boolean isOneBlockDialogEnabled() { return oneBlockDialogEnabled; }
    public int getDialogDurationSeconds() { return dialogDurationSeconds; }
    public boolean isVisualEffectsEnabled() { return visualEffectsEnabled; }
    public boolean isWaveCompletionFeedback() { return waveCompletionFeedback; }
    public boolean isKeepInventoryOnDeath() { return keepInventoryOnDeath; }
    public boolean isVerboseLogging() { return verboseLogging; }
    
    public int getFarmAnimalWeight() { return farmAnimalWeight; }
    public int getResourceAnimalWeight() { return resourceAnimalWeight; }
    public int getMountAnimalWeight() { return mountAnimalWeight; }
    public int getPetAnimalWeight() { return petAnimalWeight; }
    public int getUtilityAnimalWeight() { return utilityAnimalWeight; }
    public int getRareAnimalWeight() { return rareAnimalWeight; }
    
    public int getLogWeight() { return logWeight; }
    public int getPlankWeight() { return plankWeight; }
    public int getOreWeight() { return oreWeight; }
    public int getRareOreWeight() { return rareOreWeight; }
    public int getWoolWeight() { return woolWeight; }
    public int getStructuralWeight() { return structuralWeight; }
    public int getPlantWeight() { return plantWeight; }
    public int getLeavesWeight() { return leavesWeight; }
    
    public boolean isPerDimensionOneBlocks() { return perDimensionOneBlocks; }
    public boolean isDimensionRestrictedBlocks() { return dimensionRestrictedBlocks; }
    public boolean isGrantDimensionOneBlockAsItem() { return grantDimensionOneBlockAsItem; }
    public int getMinOneBlockDistance() { return minOneBlockDistance; }
    public boolean isDefaultWorldTypeOneBlock() { return defaultWorldTypeOneBlock; }
    
    public void setPerDimensionOneBlocks(boolean value) { this.perDimensionOneBlocks = value; }
    public void setDimensionRestrictedBlocks(boolean value) { this.dimensionRestrictedBlocks = value; }
    public void setGrantDimensionOneBlockAsItem(boolean value) { this.grantDimensionOneBlockAsItem = value; }
    /**
     * Same clamp as readNbt and the codec decode, so all three accept 0..100_000. For example, -5
     * stores 0, 250_000 stores 100_000 and 300 stays 300.
     */
    public void setMinOneBlockDistance(int value) { this.minOneBlockDistance = clampDistance(value); }
    public void setDefaultWorldTypeOneBlock(boolean value) { this.defaultWorldTypeOneBlock = value; }
    
    /**
     * Shared by the setter, readNbt and the codec decode, so the distance range is defined in one
     * place. Math.min caps the value at 100_000 first, and Math.max then lifts negatives to 0.
     */
    private static int clampDistance(int value) {
        return Math.max(0, Math.min(100_000, value));
    }
    
    /**
     * The chance setters floor at 1 and cap at 1_000_000. For example, setEnemyWaveChance(0)
     * stores 1 and setEnemyWaveChance(2_000_000) stores 1_000_000, so these fields stay positive
     * whenever they are set through a setter.
     */
    public void setEnemyWaveChance(int value) { this.enemyWaveChance = Math.max(1, Math.min(1_000_000, value)); }
    public void setFriendlyWaveChance(int value) { this.friendlyWaveChance = Math.max(1, Math.min(1_000_000, value)); }
    public void setItemDropChance(int value) { this.itemDropChance = Math.max(1, Math.min(1_000_000, value)); }
    /**
     * Capped at 64. A call with 0 or a negative count stores 1, and 100 stores 64.
     */
    public void setItemDropCount(int value) { this.itemDropCount = Math.max(1, Math.min(64, value)); }
    public void setFriendlyMobChance(int value) { this.friendlyMobChance = Math.max(1, Math.min(1_000_000, value)); }
    public void setLavaBucketChance(int value) { this.lavaBucketChance = Math.max(1, Math.min(1_000_000, value)); }
    public void setWaterBucketChance(int value) { this.waterBucketChance = Math.max(1, Math.min(1_000_000, value)); }
    
    /**
     * Both spawn radii share the 1..1_000_000 clamp, so no radius of 0 can be set through these
     * setters.
     */
    public void setFriendlyMobSpawnRadius(int value) { this.friendlyMobSpawnRadius = Math.max(1, Math.min(1_000_000, value)); }
    public void setHostileMobSpawnRadius(int value) { this.hostileMobSpawnRadius = Math.max(1, Math.min(1_000_000, value)); }
    public void setEndPortalFrameChance(int value) { this.endPortalFrameChance = Math.max(1, Math.min(1_000_000, value)); }
    /**
     * Unlike the chance settings, the requirement may be 0. A negative input stores 0 instead of
     * 1.
     */
    public void setEndPortalFrameRequirement(int value) { this.endPortalFrameRequirement = Math.max(0, Math.min(1_000_000, value)); }
    /**
     * Wave size, divisor and progression cap use the same 1..1_000_000 range, so waveSizeDivisor
     * can never be set to 0 through its setter.
     */
    public void setMaxWaveSize(int value) { this.maxWaveSize = Math.max(1, Math.min(1_000_000, value)); }
    public void setWaveSizeDivisor(int value) { this.waveSizeDivisor = Math.max(1, Math.min(1_000_000, value)); }
    public void setProgressionCap(int value) { this.progressionCap = Math.max(1, Math.min(1_000_000, value)); }
    /**
     * The floor here is 2, not 1. readNbt and the codec decode apply the same 2..1_000_000 clamp,
     * so setting, reading and decoding agree. For example, 1 becomes 2 on every one of these
     * paths.
     */
    public void setMultiplayerIslandSpacing(int value) { this.multiplayerIslandSpacing = Math.max(2, Math.min(1_000_000, value)); }
    
    public void setItemDropsEnabled(boolean value) { this.itemDropsEnabled = value; }
    public void setMobWavesEnabled(boolean value) { this.mobWavesEnabled = value; }
    public void setFriendlyMobsEnabled(boolean value) { this.friendlyMobsEnabled = value; }
    public void setPlantsEnabled(boolean value) { this.plantsEnabled = value; }
    public void setEndPortalFrameEnabled(boolean value) { this.endPortalFrameEnabled = value; }
    public void setSpawnerDropsEnabled(boolean value) { this.spawnerDropsEnabled = value; }
    public void setBlockEntityDropsEnabled(boolean value) { this.blockEntityDropsEnabled = value; }
    public void setFallingBlockDropsEnabled(boolean value) { this.fallingBlockDropsEnabled = value; }
    public void setFiddlyBlockDropsEnabled(boolean value) { this.fiddlyBlockDropsEnabled = value; }
    public void setFishingTreasureEnabled(boolean value) { this.fishingTreasureEnabled = value; }
    /**
     * Ranged 0..100, so 0 is a legal value. readNbt sends the stored value through this setter to
     * get the same clamp, so a tag holding 150 loads as 100.
     */
    public void setFishingTreasureChance(int value) { this.fishingTreasureChance = Math.max(0, Math.min(100, value)); }
    public void setAllowBreakingOtherPlayersBlocks(boolean value) { this.allowBreakingOtherPlayersBlocks = value; }
    public void setCountBreaksForOriginalOwner(boolean value) { this.countBreaksForOriginalOwner = value; }
    public void setUseGlobalBreakCount(boolean value) { this.useGlobalBreakCount = value; }
    public void setBiomeCyclingEnabled(boolean value) { this.biomeCyclingEnabled = value; }
    public void setSpawnItemsInChest(boolean value) { this.spawnItemsInChest = value; }
    public void setShowBreaksInTab(boolean value) { this.showBreaksInTab = value; }
    public void setGentleItemDropOneBlock(boolean value) { this.gentleItemDropOneBlock = value; }
    public void setGentleItemDropAll(boolean value) { this.gentleItemDropAll = value; }
    /**
     * Accepts 0. However, the codec's waveTiers getter encodes a 0 here as 100, so a config saved
     * with biomeSwitchInterval 0 decodes with 100.
     */
    public void setBiomeSwitchInterval(int value) { this.biomeSwitchInterval = Math.max(0, Math.min(1_000_000, value)); }
    public void setBiomeVotingEnabled(boolean value) { this.biomeVotingEnabled = value; }
    /**
     * Clamped to 1..1440 minutes. A 0 becomes 1 and 2000 becomes 1440.
     */
    public void setBiomeVoteCooldownMinutes(int value) { this.biomeVoteCooldownMinutes = Math.max(1, Math.min(1440, value)); }
    
    public void setOneBlockDialogEnabled(boolean value) { this.oneBlockDialogEnabled = value; }
    /**
     * Kept between 1 and 300 seconds. A 0 becomes 1.
     */
    public void setDialogDurationSeconds(int value) { this.dialogDurationSeconds = Math.max(1, Math.min(300, value)); }
    public void setVisualEffectsEnabled(boolean value) { this.visualEffectsEnabled = value; }
    public void setWaveCompletionFeedback(boolean value) { this.waveCompletionFeedback = value; }
    public void setKeepInventoryOnDeath(boolean value) { this.keepInventoryOnDeath = value; }
    
    /**
     * This alert pair sits apart from the other UI accessors but, like them, is carried only by
     * the codec's uiFeatures record.
     */
    public boolean isWaveIncomingAlert() { return waveIncomingAlert; }
    public void setWaveIncomingAlert(boolean value) { this.waveIncomingAlert = value; }
    public int getWaveAlertDurationTicks() { return waveAlertDurationTicks; }
    /**
     * Kept between 20 and 200 ticks. For example, 10 becomes 20, 150 stays 150 and 500 becomes
     * 200.
     */
    public void setWaveAlertDurationTicks(int value) { this.waveAlertDurationTicks = Math.max(20, Math.min(200, value)); }
    
    public void setVerboseLogging(boolean value) { this.verboseLogging = value; }
    
    public void setFarmAnimalWeight(int value) { this.farmAnimalWeight = Math.max(1, Math.min(10, value)); }
    public void setResourceAnimalWeight(int value) { this.resourceAnimalWeight = Math.max(1, Math.min(10, value)); }
    public void setMountAnimalWeight(int value) { this.mountAnimalWeight = Math.max(1, Math.min(10, value)); }
    public void setPetAnimalWeight(int value) { this.petAnimalWeight = Math.max(1, Math.min(10, value)); }
    public void setUtilityAnimalWeight(int value) { this.utilityAnimalWeight = Math.max(1, Math.min(10, value)); }
    public void setRareAnimalWeight(int value) { this.rareAnimalWeight = Math.max(1, Math.min(10, value)); }
    
    public void setLogWeight(int value) { this.logWeight = Math.max(1, Math.min(20, value)); }
    public void setPlankWeight(int value) { this.plankWeight = Math.max(1, Math.min(20, value)); }
    public void setOreWeight(int value) { this.oreWeight = Math.max(1, Math.min(20, value)); }
    public void setRareOreWeight(int value) { this.rareOreWeight = Math.max(1, Math.min(20, value)); }
    public void setWoolWeight(int value) { this.woolWeight = Math.max(1, Math.min(20, value)); }
    public void setStructuralWeight(int value) { this.structuralWeight = Math.max(1, Math.min(20, value)); }
    public void setPlantWeight(int value) { this.plantWeight = Math.max(1, Math.min(20, value)); }
    public void setLeavesWeight(int value) { this.leavesWeight = Math.max(1, Math.min(20, value)); }
    
    /**
     * Walks the tiers from the last index down and returns the countdown of the first threshold
     * that is not above totalBreaks. For ascending thresholds, that is the highest tier reached.
     * With the defaults, totalBreaks 2000 skips 12000, 8000, 5000 and 3000, then matches 1500 at
     * index 2 and returns 8. Exactly 500 returns 10, and 20000 returns 3. The loop reads
     * waveCountdowns[i] for each index of waveThresholds, so the countdown array has to be at
     * least as long.
     */
    public int getWaveCountdown(int totalBreaks) {
        for (int i = waveThresholds.length - 1; i >= 0; i--) {
            if (totalBreaks >= waveThresholds[i]) {
                return waveCountdowns[i];
            }
        }
        // Reached only when totalBreaks is below every threshold, such as a negative count against
        // the default first threshold of 0. That case uses the first tier's countdown.
        // setWaveTiers refuses empty arrays, so index 0 exists for tiers set there.
        return waveCountdowns[0];
    }
    
    /**
     * An out-of-range index is ignored without error. The value is floored at 1 with no upper cap,
     * so 0 stores 1. The array is edited in place, and the edit reaches every holder of that same
     * array.
     */
    public void setWaveCountdown(int index, int value) {
        if (index >= 0 && index < waveCountdowns.length) {
            waveCountdowns[index] = Math.max(1, value);
        }
    }
    
    /**
     * Both return copies, so callers may edit the result without changing the stored tiers.
     * Changes go through setWaveCountdown or setWaveTiers.
     */
    public int[] getWaveCountdowns() { return waveCountdowns.clone(); }
    public int[] getWaveThresholds() { return waveThresholds.clone(); }
    
    /**
     * Both arrays must be non-null and non-empty and have equal lengths. Otherwise the call
     * returns and the current tiers stay as they were. Both arrays are copied, so later edits to
     * the caller's arrays do not reach this object. Countdowns below 1 are raised to 1, so {0, 5}
     * stores {1, 5}. Thresholds are stored as given.
     */
    public void setWaveTiers(int[] countdowns, int[] thresholds) {
        if (countdowns == null || thresholds == null || countdowns.length == 0 || countdowns.length != thresholds.length) return;
        int[] cd = countdowns.clone();
        for (int i = 0; i < cd.length; i++) {
            cd[i] = Math.max(1, cd[i]);
        }
        this.waveCountdowns = cd;
        this.waveThresholds = thresholds.clone();
    }
    
    /**
     * Returns 0 for an out-of-range index instead of throwing. getWaveTierCount gives the valid
     * range 0..count-1.
     */
    public int getWaveThreshold(int index) {
        if (index >= 0 && index < waveThresholds.length) {
            return waveThresholds[index];
        }
        return 0;
    }
    
    /**
     * Counts tiers by the countdown array. setWaveTiers keeps that equal to the threshold array's
     * length.
     */
    public int getWaveTierCount() { return waveCountdowns.length; }
    
    /**
     * Writes each value under its field name, which is the key readNbt looks up. The item drop
     * count, bucket chances, spawn radii, biome, gentle-drop, tab, chest, plant, UI and
     * animal-weight settings are not written. Restoring one of these tags therefore leaves those
     * fields at whatever the reading object already holds.
     */
    public void writeNbt(CompoundTag nbt) {
        nbt.putInt("enemyWaveChance", enemyWaveChance);
        nbt.putInt("friendlyWaveChance", friendlyWaveChance);
        nbt.putInt("itemDropChance", itemDropChance);
        nbt.putInt("friendlyMobChance", friendlyMobChance);
        nbt.putInt("endPortalFrameChance", endPortalFrameChance);
        nbt.putInt("endPortalFrameRequirement", endPortalFrameRequirement);
        nbt.putInt("maxWaveSize", maxWaveSize);
        nbt.putInt("waveSizeDivisor", waveSizeDivisor);
        nbt.putInt("progressionCap", progressionCap);
        nbt.putInt("multiplayerIslandSpacing", multiplayerIslandSpacing);
        nbt.putBoolean("itemDropsEnabled", itemDropsEnabled);
        nbt.putBoolean("mobWavesEnabled", mobWavesEnabled);
        nbt.putBoolean("friendlyMobsEnabled", friendlyMobsEnabled);
        nbt.putBoolean("endPortalFrameEnabled", endPortalFrameEnabled);
        nbt.putBoolean("spawnerDropsEnabled", spawnerDropsEnabled);
        nbt.putBoolean("blockEntityDropsEnabled", blockEntityDropsEnabled);
        nbt.putBoolean("fallingBlockDropsEnabled", fallingBlockDropsEnabled);
        nbt.putBoolean("fiddlyBlockDropsEnabled", fiddlyBlockDropsEnabled);
        nbt.putBoolean("fishingTreasureEnabled", fishingTreasureEnabled);
        nbt.putInt("fishingTreasureChance", fishingTreasureChance);
        nbt.putBoolean("allowBreakingOtherPlayersBlocks", allowBreakingOtherPlayersBlocks);
        nbt.putBoolean("countBreaksForOriginalOwner", countBreaksForOriginalOwner);
        nbt.putBoolean("perDimensionOneBlocks", perDimensionOneBlocks);
        nbt.putBoolean("dimensionRestrictedBlocks", dimensionRestrictedBlocks);
        nbt.putBoolean("grantDimensionOneBlockAsItem", grantDimensionOneBlockAsItem);
        nbt.putInt("minOneBlockDistance", minOneBlockDistance);
        nbt.putBoolean("defaultWorldTypeOneBlock", defaultWorldTypeOneBlock);
        // The tier arrays are written with their current lengths, so tier counts other than seven
        // are kept in the tag.
        nbt.putIntArray("waveCountdowns", waveCountdowns);
        nbt.putIntArray("waveThresholds", waveThresholds);
        nbt.putInt("logWeight", logWeight);
        nbt.putInt("plankWeight", plankWeight);
        nbt.putInt("oreWeight", oreWeight);
        nbt.putInt("rareOreWeight", rareOreWeight);
        nbt.putInt("woolWeight", woolWeight);
        nbt.putInt("structuralWeight", structuralWeight);
        nbt.putInt("plantWeight", plantWeight);
        nbt.putInt("leavesWeight", leavesWeight);
    }
    
    /**
     * The CompoundTag getters used by these helpers return Optional values. def is used when the
     * lookup is empty.
     */
    private static int nbtInt(CompoundTag nbt, String key, int def) {
        return nbt.getInt(key).orElse(def);
    }

    private static boolean nbtBool(CompoundTag nbt, String key, boolean def) {
        return nbt.getBoolean(key).orElse(def);
    }

    /**
     * When the lookup is empty, the default array is returned as it is. Each call site therefore
     * builds a new array for the default, so it does not share one with other configs.
     */
    private static int[] nbtIntArray(CompoundTag nbt, String key, int[] def) {
        return nbt.getIntArray(key).orElse(def);
    }

    /**
     * Only keys present in the tag change fields, so a read merges onto the current values and
     * does not reset them. The legacy key is handled before the split keys, so a tag holding both
     * ends with the split values. For example, waveChance 50 plus enemyWaveChance 200 gives enemy
     * 200 and friendly 50.
     */
    public void readNbt(CompoundTag nbt) {
        // Older data used a single "waveChance" for both enemy and friendly waves
        if (nbt.contains("waveChance")) { int oldWaveChance = nbtInt(nbt, "waveChance", 100); enemyWaveChance = oldWaveChance; friendlyWaveChance = oldWaveChance; }
        // The fallback in each of these reads is used only when the key exists but yields no int
        // or boolean, because contains guards every read.
        if (nbt.contains("enemyWaveChance")) enemyWaveChance = nbtInt(nbt, "enemyWaveChance", 100);
        if (nbt.contains("friendlyWaveChance")) friendlyWaveChance = nbtInt(nbt, "friendlyWaveChance", 100);
        if (nbt.contains("itemDropChance")) itemDropChance = nbtInt(nbt, "itemDropChance", 100);
        if (nbt.contains("friendlyMobChance")) friendlyMobChance = nbtInt(nbt, "friendlyMobChance", 100);
        if (nbt.contains("endPortalFrameChance")) endPortalFrameChance = nbtInt(nbt, "endPortalFrameChance", 200);
        if (nbt.contains("endPortalFrameRequirement")) endPortalFrameRequirement = nbtInt(nbt, "endPortalFrameRequirement", 10000);
        if (nbt.contains("maxWaveSize")) maxWaveSize = nbtInt(nbt, "maxWaveSize", 100);
        if (nbt.contains("waveSizeDivisor")) waveSizeDivisor = nbtInt(nbt, "waveSizeDivisor", 100);
        if (nbt.contains("progressionCap")) progressionCap = nbtInt(nbt, "progressionCap", 10000);
        // Clamped to the setter's 2..1_000_000 range, as fishingTreasureChance and
        // minOneBlockDistance are below. The other numbers are stored exactly as read.
        if (nbt.contains("multiplayerIslandSpacing")) multiplayerIslandSpacing = Math.max(2, Math.min(1_000_000, nbtInt(nbt, "multiplayerIslandSpacing", 1000)));
        if (nbt.contains("itemDropsEnabled")) itemDropsEnabled = nbtBool(nbt, "itemDropsEnabled", true);
        if (nbt.contains("mobWavesEnabled")) mobWavesEnabled = nbtBool(nbt, "mobWavesEnabled", true);
        if (nbt.contains("friendlyMobsEnabled")) friendlyMobsEnabled = nbtBool(nbt, "friendlyMobsEnabled", true);
        if (nbt.contains("endPortalFrameEnabled")) endPortalFrameEnabled = nbtBool(nbt, "endPortalFrameEnabled", true);
        if (nbt.contains("spawnerDropsEnabled")) spawnerDropsEnabled = nbtBool(nbt, "spawnerDropsEnabled", false);
        if (nbt.contains("blockEntityDropsEnabled")) blockEntityDropsEnabled = nbtBool(nbt, "blockEntityDropsEnabled", false);
        if (nbt.contains("fallingBlockDropsEnabled")) fallingBlockDropsEnabled = nbtBool(nbt, "fallingBlockDropsEnabled", false);
        if (nbt.contains("fiddlyBlockDropsEnabled")) fiddlyBlockDropsEnabled = nbtBool(nbt, "fiddlyBlockDropsEnabled", false);
        if (nbt.contains("fishingTreasureEnabled")) fishingTreasureEnabled = nbtBool(nbt, "fishingTreasureEnabled", true);
        // Sent through the setter so that the 0..100 clamp applies to stored values.
        if (nbt.contains("fishingTreasureChance")) setFishingTreasureChance(nbtInt(nbt, "fishingTreasureChance", VANILLA_FISHING_TREASURE_CHANCE));
        if (nbt.contains("allowBreakingOtherPlayersBlocks")) allowBreakingOtherPlayersBlocks = nbtBool(nbt, "allowBreakingOtherPlayersBlocks", false);
        if (nbt.contains("countBreaksForOriginalOwner")) countBreaksForOriginalOwner = nbtBool(nbt, "countBreaksForOriginalOwner", false);
        if (nbt.contains("perDimensionOneBlocks")) perDimensionOneBlocks = nbtBool(nbt, "perDimensionOneBlocks", false);
        if (nbt.contains("dimensionRestrictedBlocks")) dimensionRestrictedBlocks = nbtBool(nbt, "dimensionRestrictedBlocks", false);
        if (nbt.contains("grantDimensionOneBlockAsItem")) grantDimensionOneBlockAsItem = nbtBool(nbt, "grantDimensionOneBlockAsItem", false);
        if (nbt.contains("minOneBlockDistance")) minOneBlockDistance = clampDistance(nbtInt(nbt, "minOneBlockDistance", 100));
        if (nbt.contains("defaultWorldTypeOneBlock")) defaultWorldTypeOneBlock = nbtBool(nbt, "defaultWorldTypeOneBlock", true);
        // Each tier array is replaced whole and on its own. A tag is expected to hold both with
        // equal lengths, because getWaveCountdown reads both with one index.
        if (nbt.contains("waveCountdowns")) waveCountdowns = nbtIntArray(nbt, "waveCountdowns", new int[]{12, 10, 8, 6, 5, 4, 3});
        if (nbt.contains("waveThresholds")) waveThresholds = nbtIntArray(nbt, "waveThresholds", new int[]{0, 500, 1500, 3000, 5000, 8000, 12000});
        if (nbt.contains("logWeight")) logWeight = nbtInt(nbt, "logWeight", 10);
        if (nbt.contains("plankWeight")) plankWeight = nbtInt(nbt, "plankWeight", 10);
        if (nbt.contains("oreWeight")) oreWeight = nbtInt(nbt, "oreWeight", 10);
        if (nbt.contains("rareOreWeight")) rareOreWeight = nbtInt(nbt, "rareOreWeight", 10);
        if (nbt.contains("woolWeight")) woolWeight = nbtInt(nbt, "woolWeight", 10);
        if (nbt.contains("structuralWeight")) structuralWeight = nbtInt(nbt, "structuralWeight", 10);
        if (nbt.contains("plantWeight")) plantWeight = nbtInt(nbt, "plantWeight", 10);
        if (nbt.contains("leavesWeight")) leavesWeight = nbtInt(nbt, "leavesWeight", 10);
    }
    
    /**
     * applyTo runs first, so the explicit assignments that follow win for every field they name.
     * Placing it after them would let whatever it sets replace these values.
     */
    public void resetToDefaults() {
        // Every setting back to its default, also those that the assignments below leave out.
        new OneBlockSettings().applyTo(this);
        this.enemyWaveChance = 100;
        this.friendlyWaveChance = 100;
        this.itemDropChance = 100;
        this.itemDropCount = 1;
        this.friendlyMobChance = 100;
        this.lavaBucketChance = 500;
        this.friendlyMobSpawnRadius = 4;
        this.hostileMobSpawnRadius = 4;
        this.endPortalFrameChance = 200;
        this.endPortalFrameRequirement = 10000;
        this.maxWaveSize = 100;
        this.waveSizeDivisor = 100;
        this.progressionCap = 10000;
        this.multiplayerIslandSpacing = 1000;
        this.itemDropsEnabled = true;
        this.mobWavesEnabled = true;
        this.friendlyMobsEnabled = true;
        this.endPortalFrameEnabled = true;
        this.spawnerDropsEnabled = false;
        this.blockEntityDropsEnabled = false;
        this.fallingBlockDropsEnabled = false;
        this.fiddlyBlockDropsEnabled = false;
        this.fishingTreasureEnabled = true;
        this.fishingTreasureChance = VANILLA_FISHING_TREASURE_CHANCE;
        this.allowBreakingOtherPlayersBlocks = false;
        this.countBreaksForOriginalOwner = false;
        // New arrays, not shared ones, so that setWaveCountdown's in-place edits stay inside this
        // object.
        this.waveCountdowns = new int[]{12, 10, 8, 6, 5, 4, 3};
        this.waveThresholds = new int[]{0, 500, 1500, 3000, 5000, 8000, 12000};
        this.farmAnimalWeight = 5;
        this.resourceAnimalWeight = 5;
        this.mountAnimalWeight = 5;
        this.petAnimalWeight = 5;
        this.utilityAnimalWeight = 5;
        this.rareAnimalWeight = 5;
        this.blockProgressionDisabled = false;
        this.perDimensionOneBlocks = false;
        this.dimensionRestrictedBlocks = false;
        this.grantDimensionOneBlockAsItem = false;
        this.minOneBlockDistance = 100;
        this.defaultWorldTypeOneBlock = true;
        this.logWeight = 10;
        this.plankWeight = 10;
        this.oreWeight = 10;
        this.rareOreWeight = 10;
        this.woolWeight = 10;
        this.structuralWeight = 10;
        this.plantWeight = 10;
        this.leavesWeight = 10;
    }

    /**
     * Encoded as the nested waveChances object. Each chance falls back to 100 on its own, so an
     * object holding only enemyWaveChance 300 decodes friendlyWaveChance as 100.
     */
    public record WaveChances(int enemyWaveChance, int friendlyWaveChance) {
        public static final Codec<WaveChances> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.optionalFieldOf("enemyWaveChance", 100).forGetter(WaveChances::enemyWaveChance),
                Codec.INT.optionalFieldOf("friendlyWaveChance", 100).forGetter(WaveChances::friendlyWaveChance)
        ).apply(inst, WaveChances::new));
    }

    /**
     * Groups the tier arrays with biomeSwitchInterval and multiplayerIslandSpacing under
     * waveTiers. INT_STREAM is mapped to int[] with toArray on decode and back to a stream with
     * Arrays.stream on encode.
     */
    public record WaveTiers(int[] countdowns, int[] thresholds, int biomeSwitchInterval, int multiplayerIslandSpacing) {
        public static final Codec<WaveTiers> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT_STREAM.xmap(s -> s.toArray(), Arrays::stream).optionalFieldOf("countdowns", new int[]{12, 10, 8, 6, 5, 4, 3}).forGetter(WaveTiers::countdowns),
                Codec.INT_STREAM.xmap(s -> s.toArray(), Arrays::stream).optionalFieldOf("thresholds", new int[]{0, 500, 1500, 3000, 5000, 8000, 12000}).forGetter(WaveTiers::thresholds),
                Codec.INT.optionalFieldOf("biomeSwitchInterval", 100).forGetter(WaveTiers::biomeSwitchInterval),
                Codec.INT.optionalFieldOf("multiplayerIslandSpacing", 1000).forGetter(WaveTiers::multiplayerIslandSpacing)
        ).apply(inst, WaveTiers::new));
    }

    /**
     * Has exactly 16 components, the most one RecordCodecBuilder group takes, so another setting
     * here needs a new record or a mapPair like the outer codec uses. The group order must follow
     * the component order, because apply passes decoded values to the constructor by position.
     * Swapping two boolean entries would still compile and would silently swap those settings.
     */
    public record GameplayFeatures(boolean itemDropsEnabled, boolean mobWavesEnabled, boolean friendlyMobsEnabled,
                                   boolean endPortalFrameEnabled, boolean useGlobalBreakCount, boolean biomeCyclingEnabled,
                                   boolean spawnItemsInChest, boolean showBreaksInTab, boolean gentleItemDropOneBlock,
                                   boolean gentleItemDropAll, boolean biomeVotingEnabled, int biomeVoteCooldownMinutes, boolean plantsEnabled,
                                   boolean spawnerDropsEnabled, boolean blockEntityDropsEnabled,
                                   boolean fallingBlockDropsEnabled) {
        public static final Codec<GameplayFeatures> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("itemDropsEnabled", true).forGetter(GameplayFeatures::itemDropsEnabled),
                Codec.BOOL.optionalFieldOf("mobWavesEnabled", true).forGetter(GameplayFeatures::mobWavesEnabled),
                Codec.BOOL.optionalFieldOf("friendlyMobsEnabled", true).forGetter(GameplayFeatures::friendlyMobsEnabled),
                Codec.BOOL.optionalFieldOf("endPortalFrameEnabled", true).forGetter(GameplayFeatures::endPortalFrameEnabled),
                Codec.BOOL.optionalFieldOf("useGlobalBreakCount", false).forGetter(GameplayFeatures::useGlobalBreakCount),
                Codec.BOOL.optionalFieldOf("biomeCyclingEnabled", false).forGetter(GameplayFeatures::biomeCyclingEnabled),
                Codec.BOOL.optionalFieldOf("spawnItemsInChest", false).forGetter(GameplayFeatures::spawnItemsInChest),
                Codec.BOOL.optionalFieldOf("showBreaksInTab", false).forGetter(GameplayFeatures::showBreaksInTab),
                Codec.BOOL.optionalFieldOf("gentleItemDropOneBlock", true).forGetter(GameplayFeatures::gentleItemDropOneBlock),
                Codec.BOOL.optionalFieldOf("gentleItemDropAll", false).forGetter(GameplayFeatures::gentleItemDropAll),
                Codec.BOOL.optionalFieldOf("biomeVotingEnabled", false).forGetter(GameplayFeatures::biomeVotingEnabled),
                Codec.INT.optionalFieldOf("biomeVoteCooldownMinutes", 5).forGetter(GameplayFeatures::biomeVoteCooldownMinutes),
                Codec.BOOL.optionalFieldOf("plantsEnabled", true).forGetter(GameplayFeatures::plantsEnabled),
                Codec.BOOL.optionalFieldOf("spawnerDropsEnabled", false).forGetter(GameplayFeatures::spawnerDropsEnabled),
                Codec.BOOL.optionalFieldOf("blockEntityDropsEnabled", false).forGetter(GameplayFeatures::blockEntityDropsEnabled),
                Codec.BOOL.optionalFieldOf("fallingBlockDropsEnabled", false).forGetter(GameplayFeatures::fallingBlockDropsEnabled)
        ).apply(inst, GameplayFeatures::new));
    }

    /**
     * Also has exactly 16 components, so it too is at the group limit. Besides display settings,
     * it carries the six animal weights and blockProgressionDisabled. As with GameplayFeatures,
     * the codec entries must stay in component order.
     */
    public record UIFeatures(boolean oneBlockDialogEnabled, int dialogDurationSeconds, boolean visualEffectsEnabled,
                             boolean waveCompletionFeedback, boolean keepInventoryOnDeath, boolean waveIncomingAlert,
                             int waveAlertDurationTicks, boolean verboseLogging, int farmAnimalWeight, int resourceAnimalWeight,
                             int mountAnimalWeight, int petAnimalWeight, int utilityAnimalWeight,
                             int rareAnimalWeight, boolean blockProgressionDisabled, boolean actionBarInfoEnabled) {
        public static final Codec<UIFeatures> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("oneBlockDialogEnabled", true).forGetter(UIFeatures::oneBlockDialogEnabled),
                Codec.INT.optionalFieldOf("dialogDurationSeconds", 60).forGetter(UIFeatures::dialogDurationSeconds),
                Codec.BOOL.optionalFieldOf("visualEffectsEnabled", true).forGetter(UIFeatures::visualEffectsEnabled),
                Codec.BOOL.optionalFieldOf("waveCompletionFeedback", true).forGetter(UIFeatures::waveCompletionFeedback),
                Codec.BOOL.optionalFieldOf("keepInventoryOnDeath", false).forGetter(UIFeatures::keepInventoryOnDeath),
                Codec.BOOL.optionalFieldOf("waveIncomingAlert", true).forGetter(UIFeatures::waveIncomingAlert),
                Codec.INT.optionalFieldOf("waveAlertDurationTicks", 100).forGetter(UIFeatures::waveAlertDurationTicks),
                Codec.BOOL.optionalFieldOf("verboseLogging", false).forGetter(UIFeatures::verboseLogging),
                Codec.INT.optionalFieldOf("farmAnimalWeight", 5).forGetter(UIFeatures::farmAnimalWeight),
                Codec.INT.optionalFieldOf("resourceAnimalWeight", 5).forGetter(UIFeatures::resourceAnimalWeight),
                Codec.INT.optionalFieldOf("mountAnimalWeight", 5).forGetter(UIFeatures::mountAnimalWeight),
                Codec.INT.optionalFieldOf("petAnimalWeight", 5).forGetter(UIFeatures::petAnimalWeight),
                Codec.INT.optionalFieldOf("utilityAnimalWeight", 5).forGetter(UIFeatures::utilityAnimalWeight),
                Codec.INT.optionalFieldOf("rareAnimalWeight", 5).forGetter(UIFeatures::rareAnimalWeight),
                Codec.BOOL.optionalFieldOf("blockProgressionDisabled", false).forGetter(UIFeatures::blockProgressionDisabled),
                Codec.BOOL.optionalFieldOf("actionBarInfoEnabled", true).forGetter(UIFeatures::actionBarInfoEnabled)
        ).apply(inst, UIFeatures::new));
    }

    /**
     * Five dimension settings under dimensionFeatures. minOneBlockDistance is decoded here without
     * a clamp and clamped only when copied into the config.
     */
    public record DimensionFeatures(boolean perDimensionOneBlocks, boolean dimensionRestrictedBlocks,
                                    boolean grantDimensionOneBlockAsItem, int minOneBlockDistance, boolean defaultWorldTypeOneBlock) {
        public static final Codec<DimensionFeatures> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("perDimensionOneBlocks", false).forGetter(DimensionFeatures::perDimensionOneBlocks),
                Codec.BOOL.optionalFieldOf("dimensionRestrictedBlocks", false).forGetter(DimensionFeatures::dimensionRestrictedBlocks),
                Codec.BOOL.optionalFieldOf("grantDimensionOneBlockAsItem", false).forGetter(DimensionFeatures::grantDimensionOneBlockAsItem),
                Codec.INT.optionalFieldOf("minOneBlockDistance", 100).forGetter(DimensionFeatures::minOneBlockDistance),
                Codec.BOOL.optionalFieldOf("defaultWorldTypeOneBlock", true).forGetter(DimensionFeatures::defaultWorldTypeOneBlock)
        ).apply(inst, DimensionFeatures::new));
    }

    // Settings are grouped into nested records so the codec stays within RecordCodecBuilder's 16-field group limit
    public static final Codec<OneBlockConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            WaveChances.CODEC.optionalFieldOf("waveChances", new WaveChances(100, 100))
                    .forGetter(c -> new WaveChances(c.enemyWaveChance, c.friendlyWaveChance)),
            Codec.INT.optionalFieldOf("itemDropChance", 100).forGetter(c -> c.itemDropChance),
            Codec.INT.optionalFieldOf("itemDropCount", 1).forGetter(c -> c.itemDropCount),
            Codec.INT.optionalFieldOf("friendlyMobChance", 100).forGetter(c -> c.friendlyMobChance),
            Codec.INT.optionalFieldOf("lavaBucketChance", 500).forGetter(c -> c.lavaBucketChance),
            Codec.INT.optionalFieldOf("waterBucketChance", 500).forGetter(c -> c.waterBucketChance),
            Codec.INT.optionalFieldOf("friendlyMobSpawnRadius", 4).forGetter(c -> c.friendlyMobSpawnRadius),
            Codec.INT.optionalFieldOf("hostileMobSpawnRadius", 4).forGetter(c -> c.hostileMobSpawnRadius),
            Codec.INT.optionalFieldOf("endPortalFrameChance", 200).forGetter(c -> c.endPortalFrameChance),
            Codec.INT.optionalFieldOf("endPortalFrameRequirement", 10000).forGetter(c -> c.endPortalFrameRequirement),
            Codec.INT.optionalFieldOf("maxWaveSize", 100).forGetter(c -> c.maxWaveSize),
            Codec.INT.optionalFieldOf("waveSizeDivisor", 100).forGetter(c -> c.waveSizeDivisor),
            Codec.INT.optionalFieldOf("progressionCap", 10000).forGetter(c -> c.progressionCap),
            WaveTiers.CODEC.optionalFieldOf("waveTiers", new WaveTiers(new int[]{12, 10, 8, 6, 5, 4, 3}, new int[]{0, 500, 1500, 3000, 5000, 8000, 12000}, 100, 1000))
                    .forGetter(c -> {
                        // Before encoding, the getter replaces null arrays, a biomeSwitchInterval
                        // of 0 and a spacing of 0 or less with the defaults. For example, a config
                        // with biomeSwitchInterval 0 is written as 100.
                        int[] countdowns = c.waveCountdowns != null ? c.waveCountdowns : new int[]{12, 10, 8, 6, 5, 4, 3};
                        int[] thresholds = c.waveThresholds != null ? c.waveThresholds : new int[]{0, 500, 1500, 3000, 5000, 8000, 12000};
                        int biomeSwitchInterval = c.biomeSwitchInterval != 0 ? c.biomeSwitchInterval : 100;
                        int multiplayerIslandSpacing = c.multiplayerIslandSpacing > 0 ? c.multiplayerIslandSpacing : 1000;
                        // The arrays go into the record without being copied. Encoding only reads
                        // them.
                        return new WaveTiers(countdowns, thresholds, biomeSwitchInterval, multiplayerIslandSpacing);
                    }),
            GameplayFeatures.CODEC.optionalFieldOf("gameplayFeatures", new GameplayFeatures(true, true, true, true, false, false, false, false, true, false, false, 5, true, false, false, false))
                    .forGetter(c -> new GameplayFeatures(c.itemDropsEnabled, c.mobWavesEnabled, c.friendlyMobsEnabled, c.endPortalFrameEnabled,
                            c.useGlobalBreakCount, c.biomeCyclingEnabled, c.spawnItemsInChest, c.showBreaksInTab, c.gentleItemDropOneBlock, c.gentleItemDropAll,
                            c.biomeVotingEnabled, c.biomeVoteCooldownMinutes, c.plantsEnabled, c.spawnerDropsEnabled, c.blockEntityDropsEnabled, c.fallingBlockDropsEnabled)),
            Codec.mapPair(UIFeatures.CODEC.optionalFieldOf("uiFeatures", new UIFeatures(true, 60, true, true, false, true, 100, false, 5, 5, 5, 5, 5, 5, false, true)),
                    DimensionFeatures.CODEC.optionalFieldOf("dimensionFeatures", new DimensionFeatures(false, false, false, 100, true)))
                    .forGetter(c -> Pair.of(
                            new UIFeatures(c.oneBlockDialogEnabled, c.dialogDurationSeconds, c.visualEffectsEnabled,
                                    c.waveCompletionFeedback, c.keepInventoryOnDeath, c.waveIncomingAlert, c.waveAlertDurationTicks, c.verboseLogging,
                                    c.farmAnimalWeight, c.resourceAnimalWeight, c.mountAnimalWeight, c.petAnimalWeight, c.utilityAnimalWeight, c.rareAnimalWeight,
                                    c.blockProgressionDisabled, c.actionBarInfoEnabled),
                            new DimensionFeatures(c.perDimensionOneBlocks, c.dimensionRestrictedBlocks, c.grantDimensionOneBlockAsItem, c.minOneBlockDistance, c.defaultWorldTypeOneBlock))
            )
    ).apply(inst, (wc, idc, idCount, fmc, lbc, wbc, fmsr, hmsr, epfc, epfr, mws, wsd, pc, wt, gf, uiPair) -> {
        // Decoding always starts from a new config built from the initial values. Settings with no
        // codec entry, namely fiddly drops, fishing treasure, the two ownership switches and the
        // block weights, therefore keep those initial values. The lambda's parameters follow the
        // outer group order by position, and uiPair is the Pair built by mapPair.
        OneBlockConfig config = new OneBlockConfig();
        // getFirst and getSecond follow the mapPair argument order: UIFeatures, then
        // DimensionFeatures.
        UIFeatures uif = uiPair.getFirst();
        DimensionFeatures df = uiPair.getSecond();
        // The two chances are unpacked from their nested record. A missing waveChances object
        // gives both 100.
        config.enemyWaveChance = wc.enemyWaveChance();
        config.friendlyWaveChance = wc.friendlyWaveChance();
        config.itemDropChance = idc;
        config.itemDropCount = idCount;
        config.friendlyMobChance = fmc;
        config.lavaBucketChance = lbc;
        config.waterBucketChance = wbc;
        config.friendlyMobSpawnRadius = fmsr;
        config.hostileMobSpawnRadius = hmsr;
        config.endPortalFrameChance = epfc;
        config.endPortalFrameRequirement = epfr;
        config.maxWaveSize = mws;
        config.waveSizeDivisor = wsd;
        // These ints are stored as decoded, without the setter clamps. Only spacing and
        // minOneBlockDistance are clamped during decoding.
        config.progressionCap = pc;
        // The decoded arrays are copied: an absent waveTiers or tier list decodes to the codec's
        // one default array, which setWaveCountdown would otherwise change for every later config.
        config.waveCountdowns = wt.countdowns().clone();
        config.waveThresholds = wt.thresholds().clone();
        // biomeSwitchInterval is read from waveTiers, not gameplayFeatures, because the encoder
        // writes it there.
        config.biomeSwitchInterval = wt.biomeSwitchInterval();
        // Same 2..1_000_000 clamp as the setter and readNbt, so a decoded 0 or 1 becomes 2.
        config.multiplayerIslandSpacing = Math.max(2, Math.min(1_000_000, wt.multiplayerIslandSpacing()));
        config.itemDropsEnabled = gf.itemDropsEnabled();
        config.mobWavesEnabled = gf.mobWavesEnabled();
        config.friendlyMobsEnabled = gf.friendlyMobsEnabled();
        config.endPortalFrameEnabled = gf.endPortalFrameEnabled();
        config.useGlobalBreakCount = gf.useGlobalBreakCount();
        config.biomeCyclingEnabled = gf.biomeCyclingEnabled();
        config.spawnItemsInChest = gf.spawnItemsInChest();
        config.showBreaksInTab = gf.showBreaksInTab();
        config.gentleItemDropOneBlock = gf.gentleItemDropOneBlock();
        config.gentleItemDropAll = gf.gentleItemDropAll();
        config.biomeVotingEnabled = gf.biomeVotingEnabled();
        // Stored as decoded, without the setter's 1..1440 clamp.
        config.biomeVoteCooldownMinutes = gf.biomeVoteCooldownMinutes();
        config.plantsEnabled = gf.plantsEnabled();
        config.spawnerDropsEnabled = gf.spawnerDropsEnabled();
        config.blockEntityDropsEnabled = gf.blockEntityDropsEnabled();
        config.fallingBlockDropsEnabled = gf.fallingBlockDropsEnabled();
        config.oneBlockDialogEnabled = uif.oneBlockDialogEnabled();
        config.dialogDurationSeconds = uif.dialogDurationSeconds();
        config.visualEffectsEnabled = uif.visualEffectsEnabled();
        config.waveCompletionFeedback = uif.waveCompletionFeedback();
        config.keepInventoryOnDeath = uif.keepInventoryOnDeath();
        config.waveIncomingAlert = uif.waveIncomingAlert();
        // Stored as decoded, without the setter's 20..200 tick clamp.
        config.waveAlertDurationTicks = uif.waveAlertDurationTicks();
        config.verboseLogging = uif.verboseLogging();
        config.farmAnimalWeight = uif.farmAnimalWeight();
        config.resourceAnimalWeight = uif.resourceAnimalWeight();
        config.mountAnimalWeight = uif.mountAnimalWeight();
        config.petAnimalWeight = uif.petAnimalWeight();
        config.utilityAnimalWeight = uif.utilityAnimalWeight();
        config.rareAnimalWeight = uif.rareAnimalWeight();
        config.blockProgressionDisabled = uif.blockProgressionDisabled();
        config.actionBarInfoEnabled = uif.actionBarInfoEnabled();
        config.perDimensionOneBlocks = df.perDimensionOneBlocks();
        config.dimensionRestrictedBlocks = df.dimensionRestrictedBlocks();
        config.grantDimensionOneBlockAsItem = df.grantDimensionOneBlockAsItem();
        // clampDistance gives the decoded distance the same 0..100_000 range as the setter and
        // readNbt. A decoded -1 becomes 0.
        config.minOneBlockDistance = clampDistance(df.minOneBlockDistance());
        config.defaultWorldTypeOneBlock = df.defaultWorldTypeOneBlock();
        // The built config is returned on its own. It keeps none of the decoded records, and its
        // tier arrays are its own copies.
        return config;
    }));
}

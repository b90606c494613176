/*
 * Holds OneBlock gameplay settings as public mutable fields, so callers can read or change them
 * between two config calls. A new instance starts from built-in defaults. fromConfig reads every
 * field from a OneBlockConfig through its getters. applyTo writes every field back through the
 * matching setters, so reading a config, editing fields and applying the result carries each
 * setting, changed or not, back into that config. Nothing is range-checked in this class: each
 * value is stored and passed on as given.
 */
package lynk.oneblock.drops;

import lynk.oneblock.config.OneBlockConfig;

/**
 * Mutable snapshot of OneBlock gameplay settings, copied from and applied to a {@link OneBlockConfig}.
 */
public final class OneBlockSettings {
    // Wave chance settings
    public int enemyWaveChance;
    /**
     * Both wave chances default to 100 and go to and from the config unchanged, with no scaling or
     * clamping here.
     */
    public int friendlyWaveChance;
    
    // Item settings
    public int itemDropChance;
    /**
     * Defaults to 1, while the three chance fields around it default to 100, so it is a count and
     * not a chance.
     */
    public int itemDropCount;
    public int friendlyMobChance;
    public int lavaBucketChance;
    /**
     * The bucket chances share a default of 500, set apart from the 100 used by the wave and item
     * chances.
     */
    public int waterBucketChance;
    
    // End portal frame
    public int endPortalFrameChance;
    /**
     * The default of 10000 matches the progressionCap default, so with defaults both limits sit at
     * the same break count.
     */
    public int endPortalFrameRequirement;
    
    // Wave configuration
    public int maxWaveSize;
    /**
     * Stored as given, so a value of 0 is kept here and passed to the config setter unchanged.
     */
    public int waveSizeDivisor;
    public int progressionCap;
    public int friendlyMobSpawnRadius;
    public int hostileMobSpawnRadius;
    /**
     * Defaults to 1000, ten times the minOneBlockDistance default of 100.
     */
    public int multiplayerIslandSpacing;
    
    // Wave tiers (parallel arrays)
    public int[] waveCountdowns;
    /**
     * Read by index with waveCountdowns, so entry i of one array pairs with entry i of the other,
     * and both are replaced together with equal lengths to keep every index paired.
     */
    public int[] waveThresholds;
    
    // Feature toggles
    public boolean itemDropsEnabled;
    public boolean mobWavesEnabled;
    public boolean friendlyMobsEnabled;
    public boolean plantsEnabled;
    public boolean endPortalFrameEnabled;
    public boolean spawnerDropsEnabled;
    public boolean blockEntityDropsEnabled;
    public boolean fallingBlockDropsEnabled;
    public boolean fiddlyBlockDropsEnabled;
    public boolean fishingTreasureEnabled;
    /**
     * An int among the boolean toggles; its default is the config's
     * VANILLA_FISHING_TREASURE_CHANCE constant, not a literal.
     */
    public int fishingTreasureChance;
    
    // Behavior
    public boolean useGlobalBreakCount;
    /**
     * This flag and countBreaksForOriginalOwner both default to false, and each is set and
     * forwarded on its own.
     */
    public boolean allowBreakingOtherPlayersBlocks;
    public boolean countBreaksForOriginalOwner;
    /**
     * Defaults to false, and like every other field here it is copied as a plain boolean with no
     * link to progressionCap.
     */
    public boolean blockProgressionDisabled;
    public boolean biomeCyclingEnabled;
    /**
     * Defaults to 100 and is forwarded on its own, even while biomeCyclingEnabled is false.
     */
    public int biomeSwitchInterval;
    public boolean biomeVotingEnabled;
    /**
     * Name gives the unit in minutes; default 5.
     */
    public int biomeVoteCooldownMinutes;
    
    // Messaging & UX
    public boolean oneBlockDialogEnabled;
    /**
     * Name gives the unit in seconds; default 60.
     */
    public int dialogDurationSeconds;
    public boolean visualEffectsEnabled;
    public boolean waveCompletionFeedback;
    public boolean keepInventoryOnDeath;
    public boolean waveIncomingAlert;
    /**
     * Name gives the unit in ticks; default 100, separate from dialogDurationSeconds.
     */
    public int waveAlertDurationTicks;
    public boolean verboseLogging;
    public boolean actionBarInfoEnabled;
    
    // Drop behavior
    public boolean spawnItemsInChest;
    public boolean showBreaksInTab;
    public boolean gentleItemDropOneBlock;
    /**
     * Default enables the OneBlock form and disables the all form; the two flags are stored and
     * forwarded apart, not as one setting.
     */
    public boolean gentleItemDropAll;
    
    // Dimension settings
    public boolean perDimensionOneBlocks;
    public boolean dimensionRestrictedBlocks;
    public boolean grantDimensionOneBlockAsItem;
    /**
     * Defaults to 100 and is forwarded unchanged like the rest of the dimension settings.
     */
    public int minOneBlockDistance;
    public boolean defaultWorldTypeOneBlock;
    
    // Drop category weights
    public int farmAnimalWeight;
    /**
     * Each animal category weight defaults to 5, half the default of 10 given to each block
     * category weight below.
     */
    public int resourceAnimalWeight;
    public int mountAnimalWeight;
    public int petAnimalWeight;
    public int utilityAnimalWeight;
    public int rareAnimalWeight;
    public int logWeight;
    public int plankWeight;
    public int oreWeight;
    public int rareOreWeight;
    public int woolWeight;
    public int structuralWeight;
    public int plantWeight;
    /**
     * Last of the fourteen category weights, each copied one-to-one by fromConfig and applyTo.
     */
    public int leavesWeight;

    /**
     * Gives every field a value, so an instance built here is complete even before any config is
     * read.
     */
    public OneBlockSettings() {
        // Default values
        this.enemyWaveChance = 100;
        this.friendlyWaveChance = 100;
        this.itemDropChance = 100;
        this.itemDropCount = 1;
        this.friendlyMobChance = 100;
        this.lavaBucketChance = 500;
        this.waterBucketChance = 500;
        this.endPortalFrameChance = 200;
        this.endPortalFrameRequirement = 10000;
        this.maxWaveSize = 100;
        this.waveSizeDivisor = 100;
        this.progressionCap = 10000;
        this.friendlyMobSpawnRadius = 4;
        this.hostileMobSpawnRadius = 4;
        this.multiplayerIslandSpacing = 1000;
        // Seven countdowns, falling from 12 to 3 across the tiers.
        this.waveCountdowns = new int[]{12, 10, 8, 6, 5, 4, 3};
        // Seven thresholds, rising from 0; index 2 pairs threshold 1500 with countdown 8, and
        // index 6 pairs 12000 with 3.
        this.waveThresholds = new int[]{0, 500, 1500, 3000, 5000, 8000, 12000};
        this.itemDropsEnabled = true;
        this.mobWavesEnabled = true;
        this.friendlyMobsEnabled = true;
        this.plantsEnabled = true;
        this.endPortalFrameEnabled = true;
        this.spawnerDropsEnabled = false;
        this.blockEntityDropsEnabled = false;
        this.fallingBlockDropsEnabled = false;
        this.fiddlyBlockDropsEnabled = false;
        this.fishingTreasureEnabled = true;
        // Takes its default from the config class instead of a literal, so this default follows
        // that constant.
        this.fishingTreasureChance = OneBlockConfig.VANILLA_FISHING_TREASURE_CHANCE;
        this.useGlobalBreakCount = false;
        this.allowBreakingOtherPlayersBlocks = false;
        this.countBreaksForOriginalOwner = false;
        this.blockProgressionDisabled = false;
        this.biomeCyclingEnabled = false;
        this.biomeSwitchInterval = 100;
        this.biomeVotingEnabled = false;
        this.biomeVoteCooldownMinutes = 5;
        this.oneBlockDialogEnabled = true;
        this.dialogDurationSeconds = 60;
        this.visualEffectsEnabled = true;
        this.waveCompletionFeedback = true;
        this.keepInventoryOnDeath = false;
        this.waveIncomingAlert = true;
        this.waveAlertDurationTicks = 100;
        this.verboseLogging = false;
        this.actionBarInfoEnabled = true;
        this.spawnItemsInChest = false;
        this.showBreaksInTab = false;
        this.gentleItemDropOneBlock = true;
        this.gentleItemDropAll = false;
        this.perDimensionOneBlocks = false;
        this.dimensionRestrictedBlocks = false;
        this.grantDimensionOneBlockAsItem = false;
        this.minOneBlockDistance = 100;
        this.defaultWorldTypeOneBlock = true;
        this.farmAnimalWeight = 5;
        this.resourceAnimalWeight = 5;
        this.mountAnimalWeight = 5;
        this.petAnimalWeight = 5;
        this.utilityAnimalWeight = 5;
        this.rareAnimalWeight = 5;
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
     * Create settings from the given configuration.
     */
    public static OneBlockSettings fromConfig(OneBlockConfig config) {
        // Built with the constructor first, so every field starts at its default before the
        // getters overwrite it; each field is overwritten, so no default survives into the result.
        // A null config throws NullPointerException at the first getter call, and nothing is
        // returned.
        OneBlockSettings settings = new OneBlockSettings();
        settings.enemyWaveChance = config.getEnemyWaveChance();
        settings.friendlyWaveChance = config.getFriendlyWaveChance();
        settings.itemDropChance = config.getItemDropChance();
        settings.itemDropCount = config.getItemDropCount();
        settings.friendlyMobChance = config.getFriendlyMobChance();
        settings.lavaBucketChance = config.getLavaBucketChance();
        settings.waterBucketChance = config.getWaterBucketChance();
        settings.endPortalFrameChance = config.getEndPortalFrameChance();
        settings.endPortalFrameRequirement = config.getEndPortalFrameRequirement();
        settings.maxWaveSize = config.getMaxWaveSize();
        settings.waveSizeDivisor = config.getWaveSizeDivisor();
        settings.progressionCap = config.getProgressionCap();
        settings.friendlyMobSpawnRadius = config.getFriendlyMobSpawnRadius();
        settings.hostileMobSpawnRadius = config.getHostileMobSpawnRadius();
        settings.multiplayerIslandSpacing = config.getMultiplayerIslandSpacing();
        // The two arrays are assigned as the getters return them; this method makes no copy of
        // either.
        settings.waveCountdowns = config.getWaveCountdowns();
        settings.waveThresholds = config.getWaveThresholds();
        settings.itemDropsEnabled = config.areItemDropsEnabled();
        settings.mobWavesEnabled = config.areMobWavesEnabled();
        settings.friendlyMobsEnabled = config.areFriendlyMobsEnabled();
        settings.plantsEnabled = config.arePlantsEnabled();
        settings.endPortalFrameEnabled = config.isEndPortalFrameEnabled();
        settings.spawnerDropsEnabled = config.areSpawnerDropsEnabled();
        settings.blockEntityDropsEnabled = config.areBlockEntityDropsEnabled();
        settings.fallingBlockDropsEnabled = config.areFallingBlockDropsEnabled();
        settings.fiddlyBlockDropsEnabled = config.areFiddlyBlockDropsEnabled();
        settings.fishingTreasureEnabled = config.isFishingTreasureEnabled();
        settings.fishingTreasureChance = config.getFishingTreasureChance();
        // The only boolean getter without an is or are prefix; it still feeds the field of the
        // same name.
        settings.useGlobalBreakCount = config.useGlobalBreakCount();
        settings.allowBreakingOtherPlayersBlocks = config.isAllowBreakingOtherPlayersBlocks();
        settings.countBreaksForOriginalOwner = config.isCountBreaksForOriginalOwner();
        settings.blockProgressionDisabled = config.isBlockProgressionDisabled();
        settings.biomeCyclingEnabled = config.isBiomeCyclingEnabled();
        settings.biomeSwitchInterval = config.getBiomeSwitchInterval();
        settings.biomeVotingEnabled = config.isBiomeVotingEnabled();
        settings.biomeVoteCooldownMinutes = config.getBiomeVoteCooldownMinutes();
        settings.oneBlockDialogEnabled = config.isOneBlockDialogEnabled();
        settings.dialogDurationSeconds = config.getDialogDurationSeconds();
        settings.visualEffectsEnabled = config.isVisualEffectsEnabled();
        settings.waveCompletionFeedback = config.isWaveCompletionFeedback();
        settings.keepInventoryOnDeath = config.isKeepInventoryOnDeath();
        settings.waveIncomingAlert = config.isWaveIncomingAlert();
        settings.waveAlertDurationTicks = config.getWaveAlertDurationTicks();
        settings.verboseLogging = config.isVerboseLogging();
        settings.actionBarInfoEnabled = config.isActionBarInfoEnabled();
        settings.spawnItemsInChest = config.isSpawnItemsInChest();
        settings.showBreaksInTab = config.isShowBreaksInTab();
        settings.gentleItemDropOneBlock = config.isGentleItemDropOneBlock();
        settings.gentleItemDropAll = config.isGentleItemDropAll();
        settings.perDimensionOneBlocks = config.isPerDimensionOneBlocks();
        settings.dimensionRestrictedBlocks = config.isDimensionRestrictedBlocks();
        settings.grantDimensionOneBlockAsItem = config.isGrantDimensionOneBlockAsItem();
        settings.minOneBlockDistance = config.getMinOneBlockDistance();
        settings.defaultWorldTypeOneBlock = config.isDefaultWorldTypeOneBlock();
        settings.farmAnimalWeight = config.getFarmAnimalWeight();
        settings.resourceAnimalWeight = config.getResourceAnimalWeight();
        settings.mountAnimalWeight = config.getMountAnimalWeight();
        settings.petAnimalWeight = config.getPetAnimalWeight();
        settings.utilityAnimalWeight = config.getUtilityAnimalWeight();
        settings.rareAnimalWeight = config.getRareAnimalWeight();
        settings.logWeight = config.getLogWeight();
        settings.plankWeight = config.getPlankWeight();
        settings.oreWeight = config.getOreWeight();
        settings.rareOreWeight = config.getRareOreWeight();
        settings.woolWeight = config.getWoolWeight();
        settings.structuralWeight = config.getStructuralWeight();
        settings.plantWeight = config.getPlantWeight();
        settings.leavesWeight = config.getLeavesWeight();
        // Returned only after every getter has succeeded; if any getter throws, the caller
        // receives no settings object.
        return settings;
    }

    /**
     * Apply these settings to the given configuration.
     */
    public void applyTo(OneBlockConfig config) {
        // Writes fields in declaration order, one setter each, with no rollback: if a setter
        // throws partway, the settings before it are already in the config and the ones after it
        // are not. A null config throws NullPointerException here before anything is written.
        config.setEnemyWaveChance(enemyWaveChance);
        config.setFriendlyWaveChance(friendlyWaveChance);
        config.setItemDropChance(itemDropChance);
        config.setItemDropCount(itemDropCount);
        config.setFriendlyMobChance(friendlyMobChance);
        config.setLavaBucketChance(lavaBucketChance);
        config.setWaterBucketChance(waterBucketChance);
        config.setEndPortalFrameChance(endPortalFrameChance);
        config.setEndPortalFrameRequirement(endPortalFrameRequirement);
        config.setMaxWaveSize(maxWaveSize);
        config.setWaveSizeDivisor(waveSizeDivisor);
        config.setProgressionCap(progressionCap);
        config.setFriendlyMobSpawnRadius(friendlyMobSpawnRadius);
        config.setHostileMobSpawnRadius(hostileMobSpawnRadius);
        config.setMultiplayerIslandSpacing(multiplayerIslandSpacing);
        // Both tier arrays go through one call instead of two setters, so the config gets
        // countdowns and thresholds as a pair and never one without the other.
        config.setWaveTiers(waveCountdowns, waveThresholds);
        config.setItemDropsEnabled(itemDropsEnabled);
        config.setMobWavesEnabled(mobWavesEnabled);
        config.setFriendlyMobsEnabled(friendlyMobsEnabled);
        config.setPlantsEnabled(plantsEnabled);
        config.setEndPortalFrameEnabled(endPortalFrameEnabled);
        config.setSpawnerDropsEnabled(spawnerDropsEnabled);
        config.setBlockEntityDropsEnabled(blockEntityDropsEnabled);
        config.setFallingBlockDropsEnabled(fallingBlockDropsEnabled);
        config.setFiddlyBlockDropsEnabled(fiddlyBlockDropsEnabled);
        config.setFishingTreasureEnabled(fishingTreasureEnabled);
        // Forwarded whatever fishingTreasureEnabled holds, so the chance reaches the config even
        // while treasure is off.
        config.setFishingTreasureChance(fishingTreasureChance);
        config.setUseGlobalBreakCount(useGlobalBreakCount);
        config.setAllowBreakingOtherPlayersBlocks(allowBreakingOtherPlayersBlocks);
        config.setCountBreaksForOriginalOwner(countBreaksForOriginalOwner);
        config.setBlockProgressionDisabled(blockProgressionDisabled);
        config.setBiomeCyclingEnabled(biomeCyclingEnabled);
        config.setBiomeSwitchInterval(biomeSwitchInterval);
        config.setBiomeVotingEnabled(biomeVotingEnabled);
        config.setBiomeVoteCooldownMinutes(biomeVoteCooldownMinutes);
        config.setOneBlockDialogEnabled(oneBlockDialogEnabled);
        config.setDialogDurationSeconds(dialogDurationSeconds);
        config.setVisualEffectsEnabled(visualEffectsEnabled);
        config.setWaveCompletionFeedback(waveCompletionFeedback);
        config.setKeepInventoryOnDeath(keepInventoryOnDeath);
        config.setWaveIncomingAlert(waveIncomingAlert);
        config.setWaveAlertDurationTicks(waveAlertDurationTicks);
        config.setVerboseLogging(verboseLogging);
        config.setActionBarInfoEnabled(actionBarInfoEnabled);
        config.setSpawnItemsInChest(spawnItemsInChest);
        config.setShowBreaksInTab(showBreaksInTab);
        config.setGentleItemDropOneBlock(gentleItemDropOneBlock);
        config.setGentleItemDropAll(gentleItemDropAll);
        config.setPerDimensionOneBlocks(perDimensionOneBlocks);
        config.setDimensionRestrictedBlocks(dimensionRestrictedBlocks);
        config.setGrantDimensionOneBlockAsItem(grantDimensionOneBlockAsItem);
        config.setMinOneBlockDistance(minOneBlockDistance);
        config.setDefaultWorldTypeOneBlock(defaultWorldTypeOneBlock);
        config.setFarmAnimalWeight(farmAnimalWeight);
        config.setResourceAnimalWeight(resourceAnimalWeight);
        config.setMountAnimalWeight(mountAnimalWeight);
        config.setPetAnimalWeight(petAnimalWeight);
        config.setUtilityAnimalWeight(utilityAnimalWeight);
        config.setRareAnimalWeight(rareAnimalWeight);
        config.setLogWeight(logWeight);
        config.setPlankWeight(plankWeight);
        config.setOreWeight(oreWeight);
        config.setRareOreWeight(rareOreWeight);
        config.setWoolWeight(woolWeight);
        config.setStructuralWeight(structuralWeight);
        config.setPlantWeight(plantWeight);
        // Last setter; once it returns, every field of this object has been written to the config.
        config.setLeavesWeight(leavesWeight);
    }
}

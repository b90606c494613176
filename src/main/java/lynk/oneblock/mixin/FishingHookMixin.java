package lynk.oneblock.mixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the world's fishing treasure settings. Two injection points:
 * <ol>
 *   <li>{@code isOpenWaterFishing()} — reports open water whenever fishing treasure is
 *       enabled, or returns a temporary override while the fishing table is rolled.</li>
 *   <li>{@code retrieve} — when a non-default treasure chance is configured, rolls the
 *       treasure table directly with that chance (scaled by luck), otherwise rolls the
 *       regular table with open water forced off.</li>
 * </ol>
 * With a chance of 5 the vanilla loot roll is left untouched.
 */
@Mixin(FishingHook.class)
public abstract class FishingHookMixin {

    @Shadow
    private boolean openWater;

    @Unique
    private Boolean oneblock$openWaterOverride;

    @Inject(method = "isOpenWaterFishing()Z", at = @At("HEAD"), cancellable = true)
    private void oneblock$treasureInAnyPond(CallbackInfoReturnable<Boolean> cir) {
        // The override is non-null only while retrieve rolls the regular table. It wins over the
        // config so that roll sees open water as false.
        if (oneblock$openWaterOverride != null) {
            cir.setReturnValue(oneblock$openWaterOverride);
            return;
        }
        OneBlockConfig cfg = oneblock$config();
        // If no value is set here, vanilla's own open-water result is used.
        if (cfg != null && cfg.isFishingTreasureEnabled()) {
            cir.setReturnValue(true);
        }
    }

    @Redirect(method = "retrieve(Lnet/minecraft/world/item/ItemStack;)I",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/storage/loot/LootTable;getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;)"
                            + "Lit/unimi/dsi/fastutil/objects/ObjectArrayList;"))
    private ObjectArrayList<ItemStack> oneblock$treasureChance(LootTable fishing, LootParams params) {
        OneBlockConfig cfg = oneblock$config();
        // The vanilla default chance keeps the vanilla roll. A null config means no server or
        // state, and also falls through unchanged.
        if (cfg == null || cfg.getFishingTreasureChance() == OneBlockConfig.VANILLA_FISHING_TREASURE_CHANCE) {
            return fishing.getRandomItems(params);
        }

        Entity self = (Entity) (Object) this;
        // Treasure can come from this direct roll when the config enables it, or when vanilla
        // already judged the water open.
        boolean treasureAllowed = cfg.isFishingTreasureEnabled() || openWater;
        // At luck 0 the factor is 1, so a chance of 10 gives 0.10. At luck 3 the factor is about
        // 2.27, so it gives about 0.227. At a chance of 50 or more with positive luck the result
        // can exceed 1, and treasure is then always rolled.
        double chance = cfg.getFishingTreasureChance() / 100.0 * oneblock$luckFactor(params.getLuck());

        if (treasureAllowed && self.level().getRandom().nextDouble() < chance) {
            // cfg is non-null here, and that requires a server, so server cannot be null.
            MinecraftServer server = self.level().getServer();
            LootTable treasure = server.reloadableRegistries().getLootTable(BuiltInLootTables.FISHING_TREASURE);
            return treasure.getRandomItems(params);
        }

        // Treasure was not rolled: force open water off while the regular table is rolled.
        oneblock$openWaterOverride = Boolean.FALSE;
        try {
            return fishing.getRandomItems(params);
        } finally {
            oneblock$openWaterOverride = null;
        }
    }

    /** Vanilla's luck-adjusted probability relative to its 5% default. */
    @Unique
    private static double oneblock$luckFactor(float luck) {
        // These mirror vanilla's weights. At luck 0 they are 5/10/85, giving 5/100 = 0.05 and a
        // factor of 1.0. At luck 3 they are 11/4/82, giving 11/97 ≈ 0.113 and a factor of ≈ 2.27.
        double treasure = Math.max(0.0, Math.floor(5.0F + 2.0F * luck));
        double junk = Math.max(0.0, Math.floor(10.0F - 2.0F * luck));
        double fish = Math.max(0.0, Math.floor(85.0F - luck));
        double total = treasure + junk + fish;
        // Guards against division by zero by returning the neutral factor 1.0.
        return total <= 0.0 ? 1.0 : (treasure / total) / 0.05;
    }

    @Unique
    private OneBlockConfig oneblock$config() {
        // On the client the level has no server, so the config is null and every hook keeps
        // vanilla behaviour.
        MinecraftServer server = ((Entity) (Object) this).level().getServer();
        if (server == null) {
            return null;
        }
        StateSaverAndLoader state =
                StateSaverAndLoader.getServerState(server);
        return state != null ? state.getConfig() : null;
    }
}

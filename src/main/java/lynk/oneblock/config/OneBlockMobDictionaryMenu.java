/*
 * Builds the hostile and friendly mob dictionaries as lists of Entry records and hands them to the
 * shared OneBlockDictionaryMenu. Each list comes either from the custom mob tables in DropTables
 * or from the built-in MobSpawn and FriendlySpawn pools. Each entry records why the mob can't come
 * yet for the viewer, based on their break count and active biome. The disabled flag is keyed by
 * entity type in DropTables, so a toggle in either dictionary applies to every player.
 */
package lynk.oneblock.config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.events.FriendlySpawn;
import lynk.oneblock.events.MobSpawn;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The hostile and friendly mob dictionaries: every mob the waves can spawn for the viewer, with
 * why it can't come yet. Anyone can browse them; an operator's click disables a mob for everyone,
 * or enables it again.
 */
public final class OneBlockMobDictionaryMenu {

    /** One listed mob: its pool, a detail line (may be null) and its lock reason (null when it can come). */
    private record Entry(EntityType<?> type, String category, String detail, String reason) {}

    private OneBlockMobDictionaryMenu() {}

    public static void openHostile(ServerPlayer player) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(player.level().getServer());
        // The viewer's break count is read once and used for every lock decision below.
        long breaks = state.getPlayerBlockBreaks(player.getUUID());
        List<Entry> entries = new ArrayList<>();
        // A custom hostile list replaces the built-in waves, as at spawn time.
        if (DropTables.customHostileMobsActive()) {
            custom(entries, DropTables.customHostileMobs(), player, breaks);
        } else {
            // The full late pool, with the mobs the viewer hasn't reached yet marked locked.
            List<EntityType<?>> now = MobSpawn.defaultPoolFor(breaks);
            // Long.MAX_VALUE asks for the largest pool, so mobs the viewer hasn't reached yet are
            // still listed. Every locked mob shows the same LATE_WAVE_BREAKS threshold.
            for (EntityType<?> type : MobSpawn.defaultPoolFor(Long.MAX_VALUE)) {
                entries.add(new Entry(type, "Hostile wave", null, now.contains(type) ? null
                        : "Unlocks at " + String.format("%,d", MobSpawn.LATE_WAVE_BREAKS) + " breaks"));
            }
        }
        open(player, "§c§lHostile Mob Dictionary", entries, Items.ZOMBIE_HEAD);
    }

    public static void openFriendly(ServerPlayer player) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(player.level().getServer());
        List<Entry> entries = new ArrayList<>();
        // A custom friendly list replaces the passive and aquatic pools, as at spawn time.
        if (DropTables.customFriendlyMobsActive()) {
            custom(entries, DropTables.customFriendlyMobs(), player, state.getPlayerBlockBreaks(player.getUUID()));
        } else {
            // Passive entries come from the world config; a weight of 0 or less marks the entry
            // locked.
            for (FriendlySpawn.PassiveEntry e : FriendlySpawn.passiveEntries(state.getConfig())) {
                entries.add(new Entry(e.type(), e.category(), "§7Weight: §f" + e.weight(),
                        e.weight() <= 0 ? "Category weight is set to 0" : null));
            }
            for (EntityType<?> type : FriendlySpawn.aquaticTypes()) {
                // Aquatic mobs are never marked locked here; the water pool need is shown only as
                // a detail line.
                entries.add(new Entry(type, "Aquatic", "§8Needs a 3×3 water pool under the OneBlock", null));
            }
        }
        open(player, "§a§lFriendly Mob Dictionary", entries, Items.EGG);
    }

    /** Lists the custom table's mobs with the block dictionary's break and biome lock reasons. */
    private static void custom(List<Entry> out, List<DropTables.ResolvedMob> mobs, ServerPlayer player, long breaks) {
        // The viewer's active biome id is read once and checked against each mob's biome list.
        String biome = BiomeEngine.activeId(player.level(), player.getUUID());
        for (DropTables.ResolvedMob m : mobs) {
            // The break check wins: a mob with minBreaks 500, seen by a viewer at 200 breaks,
            // shows "Unlocks at 500 breaks" even if its biome also doesn't match. null means the
            // mob can come.
            String reason = m.minBreaks() > breaks ? "Unlocks at " + String.format("%,d", m.minBreaks()) + " breaks"
                    : !DropTables.biomeAllows(m.biomes(), biome) ? "Only in " + BiomeEngine.names(m.biomes()) : null;
            // Weights are shown without trailing zeros: 2.50 becomes "2.5", and 10.0 becomes "10"
            // rather than "1E+1", because toPlainString avoids exponent form.
            out.add(new Entry(m.type(), "Custom table", "§7Weight: §f" + BigDecimal.valueOf(m.weight()).stripTrailingZeros().toPlainString(), reason));
        }
    }

    private static void open(ServerPlayer player, String title, List<Entry> entries, Item fallback) {
        // The disabled getter and setter use only the entity type, so both dictionaries share one
        // flag per mob.
        OneBlockDictionaryMenu.open(player, title, "Mobs", entries, e -> icon(player, e, fallback),
                e -> DropTables.isMobDisabled(e.type()), (e, off) -> DropTables.setMobDisabled(e.type(), off));
    }

    private static ItemStack icon(ServerPlayer viewer, Entry e, Item fallback) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(e.type());
        // Read each time the icon is built, so the colour follows a toggle made after opening.
        boolean disabled = DropTables.isMobDisabled(e.type());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + id);
        lore.add("§7Category: §f" + e.category());
        if (e.detail() != null) lore.add(e.detail());
        OneBlockDictionaryMenu.disabledLore(lore, viewer, disabled, e.reason());
        // The mob's spawn egg when the game has one.
        Item egg = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_spawn_egg"));
        // A null or air lookup falls back to the pool's icon. The name is red when disabled, green
        // when the mob can come and grey when locked.
        return MenuStacks.of(egg == null || egg == Items.AIR ? fallback : egg, 1,
                (disabled ? "§c" : e.reason() == null ? "§a" : "§7") + MenuStacks.words(id.getPath()), lore);
    }
}

package lynk.oneblock.config;

import codx.codxlib.api.ui.menu.CodxMenu;
import codx.codxlib.api.ui.menu.CodxMenuButton;
import codx.codxlib.api.ui.menu.CodxMenuClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import lynk.oneblock.biome.BiomeEngine;
import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.MenuStacks;
import lynk.oneblock.events.FriendlySpawn;
import lynk.oneblock.events.MobSpawn;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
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

    private static final int PER_PAGE = 45;

    /** One listed mob: its pool, a detail line (may be null) and its lock reason (null when it can come). */
    private record Entry(EntityType<?> type, String category, String detail, String reason) {}

    private OneBlockMobDictionaryMenu() {}

    public static void openHostile(ServerPlayer player) {
        StateSaverAndLoader state = StateSaverAndLoader.getServerState(player.level().getServer());
        long breaks = state.getPlayerBlockBreaks(player.getUUID());
        List<Entry> entries = new ArrayList<>();
        // A custom hostile list replaces the built-in waves, as at spawn time.
        if (DropTables.customHostileMobsActive()) {
            custom(entries, DropTables.customHostileMobs(), player, breaks);
        } else {
            // The full late pool, with the mobs the viewer hasn't reached yet marked locked.
            List<EntityType<?>> now = MobSpawn.defaultPoolFor(breaks);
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
            for (FriendlySpawn.PassiveEntry e : FriendlySpawn.passiveEntries(state.getConfig())) {
                entries.add(new Entry(e.type(), e.category(), "§7Weight: §f" + e.weight(),
                        e.weight() <= 0 ? "Category weight is set to 0" : null));
            }
            for (EntityType<?> type : FriendlySpawn.aquaticTypes()) {
                entries.add(new Entry(type, "Aquatic", "§8Needs a 3×3 water pool under the OneBlock", null));
            }
        }
        open(player, "§a§lFriendly Mob Dictionary", entries, Items.EGG);
    }

    /** Lists the custom table's mobs with the block dictionary's break and biome lock reasons. */
    private static void custom(List<Entry> out, List<DropTables.ResolvedMob> mobs, ServerPlayer player, long breaks) {
        String biome = BiomeEngine.activeId(player.level(), player.getUUID());
        for (DropTables.ResolvedMob m : mobs) {
            String reason = m.minBreaks() > breaks ? "Unlocks at " + String.format("%,d", m.minBreaks()) + " breaks"
                    : !DropTables.biomeAllows(m.biomes(), biome) ? "Only in " + BiomeEngine.names(m.biomes()) : null;
            out.add(new Entry(m.type(), "Custom table", "§7Weight: §f" + BigDecimal.valueOf(m.weight()).stripTrailingZeros().toPlainString(), reason));
        }
    }

    private static void open(ServerPlayer player, String title, List<Entry> entries, Item fallback) {
        // The list (and so the pages) is fixed here; the disabled flag is read on every render.
        CodxMenu menu = CodxMenu.paged(title);
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        for (int p = 0; p < pages; p++) {
            int from = p * PER_PAGE;
            List<Entry> slice = entries.subList(from, Math.min(entries.size(), from + PER_PAGE));
            menu.page("Mobs " + (from + 1) + "-" + (from + slice.size()), l -> {
                if (slice.isEmpty()) l.info(22, Items.BARRIER, "§7No mobs to show");
                for (int i = 0; i < slice.size(); i++) {
                    Entry e = slice.get(i);
                    l.put(i, CodxMenuButton.of(() -> icon(player, e, fallback), c -> toggle(c, e.type())));
                }
            });
        }
        menu.open(player);
    }

    private static ItemStack icon(ServerPlayer viewer, Entry e, Item fallback) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(e.type());
        boolean disabled = DropTables.isMobDisabled(e.type());
        List<String> lore = new ArrayList<>();
        lore.add("§8" + id);
        lore.add("§7Category: §f" + e.category());
        if (e.detail() != null) lore.add(e.detail());
        if (disabled) lore.add("§cDisabled by an operator");
        if (e.reason() != null) lore.add("§e" + e.reason());
        if (OneBlockAdminMenu.isOp(viewer)) {
            lore.add("");
            lore.add(disabled ? "§eClick to enable it again" : "§eClick to disable it for everyone");
        }
        // The mob's spawn egg when the game has one.
        Item egg = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_spawn_egg"));
        String name = Arrays.stream(id.getPath().split("_")).filter(w -> !w.isEmpty())
                .map(w -> w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1)).collect(Collectors.joining(" "));
        return MenuStacks.of(egg == null || egg == Items.AIR ? fallback : egg, 1,
                (disabled ? "§c" : e.reason() == null ? "§a" : "§7") + name, lore);
    }

    /** An operator's click flips the mob for everyone; the change is saved to the drops file. */
    private static void toggle(CodxMenuClick click, EntityType<?> type) {
        if (!OneBlockAdminMenu.isOp(click.player())) {
            click.player().sendSystemMessage(Component.literal("§e[OneBlock] §7Only operators can disable entries."));
            return;
        }
        DropTables.setMobDisabled(type, !DropTables.isMobDisabled(type));
        click.reopen();
    }
}

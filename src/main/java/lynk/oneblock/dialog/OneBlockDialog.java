/*
 * Sends short lines to a player's chat. When the player has a OneBlock in their current dimension,
 * the same text also floats above that block in a text display entity. The public send methods
 * build the text and choose a lifetime in ticks; say gates hint and event lines on Dialog
 * Messages. show sends the chat line, removes the player's previous display and spawns the new
 * one. SHOWN holds at most one display per player: tick discards those whose expiry game time has
 * passed, and the clear methods remove them early.
 */
package lynk.oneblock.dialog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lynk.oneblock.config.OneBlockConfig;
import lynk.oneblock.persit.StateSaverAndLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

/**
 * What players hear from their OneBlock: each line goes to the player's chat and floats over
 * their OneBlock until its time is up (the Dialog Duration, or the Alert Duration for a wave
 * alert). One line per player at a time; a new one replaces it.
 */
public final class OneBlockDialog {

    /**
     * The level, the entity, and the game time at or after which tick discards it.
     */
    private record Shown(ServerLevel level, Display.TextDisplay display, long expiresAt) {}

    /**
     * Keyed by player UUID, so a new entry replaces the player's old one; show discards the old
     * entity first so it doesn't linger in the world.
     */
    private static final Map<UUID, Shown> SHOWN = new ConcurrentHashMap<>();

    private static final String[] HINTS = {
            "Build a platform around the block before you fall.",
            "Harder blocks come as you keep breaking.",
            "A 3×3 pool of water under the block brings fish and dolphins.",
            "Chests from the block can hold rare loot.",
            "Light up your island — waves come from the dark.",
            "Visit the Nether to unlock its blocks.",
    };

    private OneBlockDialog() {}

    private static OneBlockConfig config(ServerPlayer player) {
        return StateSaverAndLoader.getServerState(player.level().getServer()).getConfig();
    }

    /** Shown on a first join whatever Dialog Messages says. */
    public static void sendWelcomeMessage(ServerPlayer player) {
        // Bypasses the Dialog Messages switch; the duration converts seconds to ticks, so 5
        // seconds lasts 100 ticks.
        show(player, "§e[OneBlock] §fWelcome! §7Break the block under your feet — it always comes back as something new.",
                config(player).getDialogDurationSeconds() * 20);
    }

    public static void sendMilestoneMessage(ServerPlayer player, long breaks) {
        // Groups digits, so 12345 breaks reads as 12,345 (the separator follows the default
        // locale).
        say(player, "§6[OneBlock] §e" + String.format("%,d", breaks) + " breaks! §7Keep going.");
    }

    public static void sendRandomDialog(ServerPlayer player) {
        say(player, "§e[OneBlock] §7" + HINTS[player.level().getRandom().nextInt(HINTS.length)]);
    }

    public static void sendItemDropMessage(ServerPlayer player) {
        say(player, "§b[OneBlock] §7Something dropped from the block!");
    }

    public static void sendFriendlySpawnMessage(ServerPlayer player) {
        say(player, "§a[OneBlock] §7Friendly visitors have arrived.");
    }

    /** The wave alert, shown for the Alert Duration while Wave Alert is on. */
    public static void sendWaveIncomingMessage(ServerPlayer player, int size) {
        OneBlockConfig config = config(player);
        if (config.isWaveIncomingAlert()) {
            // The alert duration is already in ticks, unlike the dialog duration, which is given
            // in seconds.
            show(player, "§c[OneBlock] ⚠ A wave of " + size + " is coming!", config.getWaveAlertDurationTicks());
        }
    }

    public static void sendWaveClearedMessage(ServerPlayer player, int size) {
        // Like the welcome, this ignores the Dialog Messages switch.
        show(player, "§a[OneBlock] §7Wave cleared — " + size + " mob(s) defeated!", config(player).getDialogDurationSeconds() * 20);
    }

    /** A hint or event line, while Dialog Messages is on. */
    private static void say(ServerPlayer player, String text) {
        OneBlockConfig config = config(player);
        if (config.isOneBlockDialogEnabled()) show(player, text, config.getDialogDurationSeconds() * 20);
    }

    private static void show(ServerPlayer player, String text, int ticks) {
        // Chat always gets the line, even when no display can be placed below.
        player.sendSystemMessage(Component.literal(text));
        clearDialog(player.getUUID());
        // Outside a server level, or with no OneBlock stored for this dimension, the line stays
        // chat-only and nothing is tracked.
        if (!(player.level() instanceof ServerLevel level)) return;
        BlockPos pos = StateSaverAndLoader.getServerState(level.getServer())
                .getOneBlockPos(player.getUUID(), StateSaverAndLoader.dimKey(level.dimension()));
        if (pos == null) return;
        Display.TextDisplay display = EntityTypes.TEXT_DISPLAY.create(level, EntitySpawnReason.EVENT);
        display.setText(Component.literal(text));
        // Centred on the block in X and Z and 1.6 blocks above its base, so it floats just over
        // the top face.
        display.setPos(pos.getX() + 0.5, pos.getY() + 1.6, pos.getZ() + 0.5);
        level.addFreshEntity(display);
        // Expiry is this level's game time plus the lifetime: 100 ticks added at game time 2000
        // expires at 2100.
        SHOWN.put(player.getUUID(), new Shown(level, display, level.getGameTime() + ticks));
    }

    /** Takes the player's line away (on respawn). */
    public static void clearDialog(UUID uuid) {
        Shown shown = SHOWN.remove(uuid);
        // The entity is discarded as well as forgotten; for a player with no line this does
        // nothing.
        if (shown != null) shown.display().discard();
    }

    /** Takes away every line floating over the OneBlock at {@code pos}. */
    public static void clearDisplaysAt(UUID uuid, ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) return;
        SHOWN.entrySet().removeIf(e -> {
            Shown s = e.getValue();
            // Matches the player's own line wherever it is. It also matches any line in the same
            // level whose display stands in the block's X and Z column, at any height, so other
            // players' lines over that OneBlock go too.
            boolean gone = e.getKey().equals(uuid) || (s.level() == level
                    && s.display().blockPosition().getX() == pos.getX() && s.display().blockPosition().getZ() == pos.getZ());
            if (gone) s.display().discard();
            return gone;
        });
    }

    /** Takes away the lines whose time is up. */
    public static void tick(MinecraftServer server) {
        // Skips all work when nothing is shown; expiry is measured against the overworld's game
        // time.
        if (SHOWN.isEmpty() || server.overworld() == null) return;
        long now = server.overworld().getGameTime();
        SHOWN.values().removeIf(s -> {
            // A line expires once the time reaches expiresAt, so one expiring at 2100 goes on the
            // first tick at 2100 or later.
            if (now < s.expiresAt()) return false;
            s.display().discard();
            return true;
        });
    }
}

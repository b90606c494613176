// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.storage.LevelData;

/** A connected player: what it is sent is printed as {@code [name] text}. */
public class ServerPlayer extends Player implements CommandSource {
    /** A respawn point and whether it is kept when the block there is gone. */
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    private final String name;
    private final List<String> messages = new ArrayList<>();
    private RespawnConfig respawnConfig;
    private BlockPos lookTarget;
    private Direction lookFace = Direction.UP;
    private AbstractContainerMenu containerMenu;
    private Component containerTitle;
    private int nextContainerId = 1;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level);
        this.name = name;
        this.uuid = uuid;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    public net.minecraft.server.players.NameAndId nameAndId() { return new net.minecraft.server.players.NameAndId(uuid, name); }
    public PermissionSet permissions() { return new PermissionSet(getServer().getOpLevel(name)); }

    /** Every message sent to this player, as plain text, oldest first. */
    public List<String> messages() { return messages; }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean actionBar) {
        String text = message.getString();
        // Text is kept in a list and printed to the server output; nothing goes over a connection
        // as in the game.
        messages.add(text);
        getServer().out("[" + name + "] " + (actionBar ? "(action bar) " : "") + MinecraftServer.strip(text));
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    /**
     * sendMessage is ignored; in the game, true can tell the player that the respawn point was
     * set.
     */
    public void setRespawnPosition(RespawnConfig config, boolean sendMessage) { respawnConfig = config; }

    /** Aims the player's view at a block face (the console's {@code look}). */
    public void lookAt(BlockPos target, Direction face) {
        lookTarget = target;
        lookFace = face;
    }

    /** The block the player looks at, if it is within {@code range} of the eyes. */
    public HitResult pick(double range, float partialTicks, boolean fluids) {
        // No ray is cast: the hit is the block set by lookAt, or a miss when that block is out of
        // range or air; partialTicks and fluids are ignored.
        if (lookTarget == null) return new HitResult(HitResult.Type.MISS);
        double dx = lookTarget.getX() + 0.5 - getX(), dy = lookTarget.getY() + 0.5 - (getY() + 1.62),
                dz = lookTarget.getZ() + 0.5 - getZ();
        if (Math.sqrt(dx * dx + dy * dy + dz * dz) > range + 0.87 || level.getBlockState(lookTarget).isAir()) {
            return new HitResult(HitResult.Type.MISS);
        }
        return new BlockHitResult(lookTarget, lookFace);
    }

    @Override
    public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<Relative> relative,
                              float yRot, float xRot, boolean resetCamera) {
        ServerLevel from = serverLevel();
        super.teleportTo(to, x, y, z, relative, yRot, xRot, resetCamera);
        if (from != to) {
            ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, from, to);
        }
        return true;
    }

    // ── screens ──

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        // Ids count up without wrapping, unlike the game's counter, which cycles from 1 to 100.
        int id = nextContainerId++;
        containerMenu = provider.createMenu(id, getInventory(), this);
        containerTitle = provider.getDisplayName();
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(id);
    }

    public AbstractContainerMenu containerMenu() { return containerMenu; }
    public Component containerTitle() { return containerTitle; }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
        containerTitle = null;
    }
}

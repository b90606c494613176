// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

/** Who runs a command, with what permissions, and where its feedback goes. */
public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;
    private final Entity entity;
    private final PermissionSet permissions;

    public CommandSourceStack(CommandSource source, MinecraftServer server, Entity entity, PermissionSet permissions) {
        this.source = source;
        this.server = server;
        this.entity = entity;
        this.permissions = permissions;
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public PermissionSet permissions() { return permissions; }

    /**
     * broadcastToOps is ignored here, while the game also relays the message to online operators
     * when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().withStyle(ChatFormatting.RED).append(message));
    }
}

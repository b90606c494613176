// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Text colour and click action. */
public record Style(ChatFormatting color, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null);

    public Style withClickEvent(ClickEvent event) { return new Style(color, event); }
    public Style withColor(ChatFormatting c) { return new Style(c, clickEvent); }
}

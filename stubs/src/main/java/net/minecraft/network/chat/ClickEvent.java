// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.network.chat;

import java.net.URI;

/** What clicking a text does. */
public interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {}
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** A scoreboard team: its members and the prefix and suffix shown around their names. */
public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
    public Component getPlayerPrefix() { return prefix; }
    public Component getPlayerSuffix() { return suffix; }
    /**
     * Just stores the value, whereas the game's setters also notify the scoreboard of the change.
     */
    public void setPlayerPrefix(Component c) { prefix = c; }
    public void setPlayerSuffix(Component c) { suffix = c; }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public String getKey() { return name().toLowerCase(Locale.ROOT); }

    public static Difficulty byName(String name) {
        for (Difficulty d : values()) if (d.getKey().equalsIgnoreCase(name)) return d;
        return null;
    }
}

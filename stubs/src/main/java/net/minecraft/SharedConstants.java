// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft;

/** The game version the stand-in plays. */
public final class SharedConstants {
    public static final String VERSION_STRING = "1.21.11";

    private SharedConstants() {}
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.border;

/** A square limit around a centre; only its size is kept, since nothing here reads the centre back. */
public class WorldBorder {
    private double size = 5.9999968E7;

    /** The game moves the square here; the stand-in has no use for the centre. */
    public void setCenter(double x, double z) {}

    public void setSize(double size) { this.size = size; }
    public double getSize() { return size; }
}

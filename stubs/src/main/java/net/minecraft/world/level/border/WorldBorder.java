// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.border;

/** A square limit around a centre. */
public class WorldBorder {
    private double size = 5.9999968E7;

    public void setCenter(double x, double z) {}

    public void setSize(double size) { this.size = size; }
    public double getSize() { return size; }
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square limit around a centre. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) { this.size = size; }
    public double getSize() { return size; }
    public double getCenterX() { return centerX; }
    public double getCenterZ() { return centerZ; }

    public boolean isWithinBounds(BlockPos p) {
        return Math.abs(p.getX() + 0.5 - centerX) <= size / 2 && Math.abs(p.getZ() + 0.5 - centerZ) <= size / 2;
    }
}

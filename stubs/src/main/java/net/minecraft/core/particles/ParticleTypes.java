// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions TOTEM_OF_UNDYING = new ParticleOptions("totem_of_undying");
    public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");

    private ParticleTypes() {}
}

// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Path;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

/** The choices on the Create-World screen. */
public class WorldCreationUiState {
    /** A world type button. */
    public record WorldTypeEntry(Holder<WorldPreset> preset) {}

    private WorldTypeEntry worldType;

    /**
     * All four arguments are ignored here, while the game's class keeps them as the screen's
     * starting choices.
     */
    public WorldCreationUiState(Path savesFolder, WorldCreationContext context, Optional<ResourceKey<WorldPreset>> preset,
                                OptionalLong seed) {}

    public void setWorldType(WorldTypeEntry worldType) { this.worldType = worldType; }
}

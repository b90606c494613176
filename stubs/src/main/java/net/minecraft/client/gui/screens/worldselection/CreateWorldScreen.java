// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Path;
import java.util.Optional;
import java.util.OptionalLong;

/** The Create-World screen (client only; the dedicated server never builds it). */
public class CreateWorldScreen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationUiState uiState) { this.uiState = uiState; }


    /** The screen for re-creating an existing world, keeping its preset. */
    public static CreateWorldScreen createFromExisting(Path savesFolder, WorldCreationContext context) {
        return new CreateWorldScreen(new WorldCreationUiState(savesFolder, context, Optional.empty(), OptionalLong.empty()));
    }
}

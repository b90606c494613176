package lynk.oneblock.mixin.client;

import lynk.oneblock.client.DefaultWorldType;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the screen is built from an existing world via
 * {@link CreateWorldScreen#createFromExisting}, arm the suppression flag so the
 * {@link WorldCreationUiStateMixin} default is skipped once and the existing
 * world type is kept.
 */
@Mixin(CreateWorldScreen.class)
public class CreateWorldScreenMixin {

    /**
     * Runs at HEAD, so the flag is set before this screen builds its WorldCreationUiState. The
     * flag is then consumed at that constructor's tail.
     */
    @Inject(method = "createFromExisting", at = @At("HEAD"))
    private static void oneblock$keepExistingWorldType(CallbackInfoReturnable<CreateWorldScreen> cir) {
        DefaultWorldType.suppressOnce();
    }
}

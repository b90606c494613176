package lynk.oneblock.mixin.client;

import java.nio.file.Path;
import java.util.Optional;
import java.util.OptionalLong;

import lynk.oneblock.client.DefaultWorldType;

import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swap the default world type in the Create-World screen from "Default" to
 * "OneBlock". At the constructor tail, if the caller passed the {@code normal} preset,
 * the selected world type is replaced with the OneBlock preset.
 *
 * <p>The swap is skipped when suppression was armed by a caller, when no preset was
 * passed, when the preset is not {@code normal}, or when
 * {@link DefaultWorldType#enabled()} is false.
 */
@Mixin(WorldCreationUiState.class)
public abstract class WorldCreationUiStateMixin {

    @Shadow
    public abstract void setWorldType(WorldCreationUiState.WorldTypeEntry worldType);

    /**
     * Runs at TAIL, so it replaces whatever world type the constructor selected.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void oneblock$preselectOneBlock(Path savesFolder,
                                            WorldCreationContext context,
                                            Optional<ResourceKey<WorldPreset>> preset,
                                            OptionalLong seed,
                                            CallbackInfo ci) {
        // Checked first, so an armed flag is always used up by this construction. This holds even
        // if a later check would also have skipped the swap, and it keeps the flag from leaking to
        // the next screen.
        if (DefaultWorldType.consumeSuppress()) {
            return; // explicit don't-override hint from a caller.
        }
        // Both a null Optional and an empty one are treated as no preset.
        if (preset == null || preset.isEmpty()) {
            return; // no preset given: leave the world type as it is.
        }
        if (!WorldPresets.NORMAL.equals(preset.get())) {
            return; // another preset was chosen: respect it.
        }
        if (!DefaultWorldType.enabled()) return;

        // The preset is resolved through this screen's worldgen registries. A null holder leaves
        // the constructor's selection in place.
        Holder<WorldPreset> holder = DefaultWorldType.preset(context.worldgenLoadContext());
        if (holder != null) {
            setWorldType(new WorldCreationUiState.WorldTypeEntry(holder));
        }
    }
}

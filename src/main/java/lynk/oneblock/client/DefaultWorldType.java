/*
 * Decides whether the create-world screen should preselect the OneBlock preset. A one-shot
 * suppress flag lets a caller skip the default for the next screen, and the settings section of
 * the drop table file can turn the default off. preset() finds the oneblock:oneblock preset in the
 * registries the screen works with.
 */
package lynk.oneblock.client;

import lynk.oneblock.drops.DropTables;
import lynk.oneblock.drops.OneBlockSettings;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

/**
 * The Create-World screen's default world type: OneBlock, unless the config file's settings say
 * otherwise or the screen re-creates an existing world.
 */
public final class DefaultWorldType {

    private static final ResourceKey<WorldPreset> ONEBLOCK =
            ResourceKey.create(Registries.WORLD_PRESET, Identifier.fromNamespaceAndPath("oneblock", "oneblock"));

    /**
     * A plain static flag; consumeSuppress reads and clears it in one step, so one suppressOnce
     * call skips exactly one screen.
     */
    private static boolean suppress = false;

    private DefaultWorldType() {}

    /** Skips the default once, for the next screen built. */
    public static void suppressOnce() {
        suppress = true;
    }

    /** Whether the default is to be skipped this time; clears the flag. */
    public static boolean consumeSuppress() {
        boolean was = suppress;
        suppress = false;
        return was;
    }

    /** {@code defaultWorldTypeOneBlock} of the file's settings section; on while there is none. */
    public static boolean enabled() {
        OneBlockSettings settings = DropTables.get().settings;
        // A file without a settings section keeps OneBlock as the default.
        return settings == null || settings.defaultWorldTypeOneBlock;
    }

    /** The OneBlock world preset in these registries, or null. */
    public static Holder<WorldPreset> preset(HolderLookup.Provider lookup) {
        if (lookup == null) return null;
        // lookupOrThrow throws when the world preset registry itself is absent; only a missing
        // preset gives null.
        return lookup.lookupOrThrow(Registries.WORLD_PRESET).get(ONEBLOCK).orElse(null);
    }
}

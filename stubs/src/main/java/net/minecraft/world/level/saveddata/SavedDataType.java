// Stand-in for the game (net.minecraft), written for this mod's calls: plain host state, no game mechanics.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** How to make, read and write one kind of saved data. {@code dataFixType} is not kept. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec) {
    public SavedDataType(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
        this(id, constructor, codec);
    }
}

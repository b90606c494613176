// Stand-in for Brigadier (com.mojang.brigadier), written from this mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns text at the reader's cursor into a value, advancing the cursor past what it used. */
public interface ArgumentType<T> {
    /**
     * No suggestion or example methods here.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}

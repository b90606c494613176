// Stand-in for Brigadier (com.mojang.brigadier), written from this mod's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one unquoted word, a quoted-or-word string, or the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) { this.type = type; }

    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public StringType getType() { return type; }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String value;
        switch (type) {
            case GREEDY_PHRASE -> {
                value = reader.getRemaining();
                reader.setCursor(reader.getString().length());
            }
            case QUOTABLE_PHRASE -> value = reader.readString();
            default -> value = reader.readUnquotedString();
        }
        boolean quoted = type == StringType.QUOTABLE_PHRASE && reader.getCursor() > start
            && StringReader.isQuotedStringStart(reader.getString().charAt(start));
        if (value.isEmpty() && !quoted) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected a string", reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() { return "string(" + type + ")"; }
}

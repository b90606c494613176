// Stand-in for Brigadier (com.mojang.brigadier), written from this mod's calls.
package com.mojang.brigadier.exceptions;

/** A parse or execution error, remembering the input and the cursor where it happened. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Brigadier itself uses 10 characters here.
     */
    private static final int CONTEXT = 20;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        // Never records stack traces, unlike Brigadier, which does unless its ENABLE_STACK_TRACES
        // flag is off.
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }

    /** Up to 20 characters of input before the cursor, followed by a marker; null if unknown. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(cursor, input.length());
        int from = Math.max(0, at - CONTEXT);
        return (from > 0 ? "..." : "") + input.substring(from, at) + "<--[HERE]";
    }

    /** The raw message plus, when known, the error position and its context. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}

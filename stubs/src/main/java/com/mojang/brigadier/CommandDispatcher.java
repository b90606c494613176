// Stand-in for Brigadier (com.mojang.brigadier), written from this mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs command lines against it. Words are separated by single
 * spaces; at each node literal children are tried before argument children, children the source
 * may not use are invisible, and when nothing fits the error that got furthest is reported.
 */
public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown command";
    public static final String INCOMPLETE_COMMAND = "Incomplete command";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }


    /** Adds a top-level literal; registering the same name again merges into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the node already in the tree when names merge, while Brigadier returns the newly
        // built node.
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses {@code input} for {@code source} and runs the matched command, returning its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Match<S> match = walk(root, reader, source, new LinkedHashMap<>());
        return match.node().getCommand().run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {}

    /** Matches the rest of the input below {@code node}; the reader sits at the start of a word or at the end. */
    private Match<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node != root && node.getCommand() != null) return new Match<>(node, arguments);
            // Brigadier reports input that stops on a node without a command as Unknown command,
            // not Incomplete command as this stub does.
            throw error(node == root ? UNKNOWN_COMMAND : INCOMPLETE_COMMAND, reader, reader.getCursor());
        }
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        for (CommandNode<S> child : ordered(node)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    int end = reader.getString().indexOf(' ', start);
                    end = end < 0 ? reader.getString().length() : end;
                    if (!reader.getString().substring(start, end).equals(literal.getLiteral())) continue;
                    reader.setCursor(end);
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    parsed.put(argument.getName(), argument.getType().parse(reader));
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw error("Expected whitespace to end one argument, but found trailing data",
                            reader, reader.getCursor());
                    }
                }
                if (reader.canRead()) {
                    reader.skip();
                    if (!reader.canRead()) throw error(INCOMPLETE_COMMAND, reader, reader.getCursor());
                }
                return walk(child, reader, source, parsed);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
            }
        }
        reader.setCursor(start);
        if (best != null && best.getCursor() >= start) throw best;
        throw error(node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, reader, start);
    }

    /**
     * Brigadier tries only the literal that matches the next word when one exists, and argument
     * children otherwise; this stub still tries argument siblings after a literal's subtree fails.
     */
    private List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            (child instanceof LiteralCommandNode ? literals : others).add(child);
        }
        literals.addAll(others);
        return literals;
    }

    private static CommandSyntaxException error(String message, StringReader reader, int cursor) {
        return new CommandSyntaxException(message, reader.getString(), cursor);
    }
}

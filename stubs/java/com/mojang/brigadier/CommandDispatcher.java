// Stand-in for Brigadier's CommandDispatcher: parses a command line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses depth first, trying each usable child on copies of the reader and context and keeping the
 * best branch, as Brigadier does. Unlike Brigadier, it follows no redirects, returns no parse
 * results to callers and runs a single command with no forks or result callbacks.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    private record Parse<S>(CommandContext<S> context, StringReader reader,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), new CommandContext<>(source));
        if (parse.reader().canRead()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().values().iterator().next();
            }
            throw CommandSyntaxException.at(parse.reader(),
                parse.context().hasNodes() ? "Incorrect argument for command" : UNKNOWN_COMMAND);
        }
        Command<S> command = parse.context().getCommand();
        if (command == null) {
            throw CommandSyntaxException.at(parse.reader(), UNKNOWN_COMMAND);
        }
        return command.run(parse.context());
    }

    private Parse<S> parse(CommandNode<S> node, StringReader original, CommandContext<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.getSource())) {
                continue;
            }
            CommandContext<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                try {
                    child.parse(reader, context);
                } catch (RuntimeException e) {
                    throw CommandSyntaxException.at(reader, "Could not parse command: " + e.getMessage());
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader,
                        "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parse(child, reader, context));
            } else {
                potentials.add(new Parse<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) {
            return new Parse<>(soFar, original, errors);
        }
        potentials.sort(Comparator.comparing((Parse<S> p) -> p.reader().canRead())
            .thenComparing(p -> !p.errors().isEmpty()));
        return potentials.get(0);
    }
}

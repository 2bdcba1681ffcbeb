// Stand-in for Brigadier's CommandContext: the source, parsed arguments and command of one parse branch.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private Command<S> command;
    private int nodeCount;

    public CommandContext(S source) {
        this(source, new LinkedHashMap<>());
    }

    private CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public CommandContext<S> copy() {
        CommandContext<S> copy = new CommandContext<>(source, new LinkedHashMap<>(arguments));
        copy.command = command;
        copy.nodeCount = nodeCount;
        return copy;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean hasNodes() {
        return nodeCount > 0;
    }

    public void withNode(Command<S> command) {
        this.command = command;
        nodeCount++;
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object result = arguments.get(name);
        if (result == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // Only int, float and boolean are mapped to wrappers here; Brigadier maps every primitive,
        // so double.class or long.class throws in this stub where Brigadier returns the value.
        Class<?> wanted = clazz == int.class ? Integer.class : clazz == float.class ? Float.class
            : clazz == boolean.class ? Boolean.class : clazz;
        if (!wanted.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) result;
    }
}

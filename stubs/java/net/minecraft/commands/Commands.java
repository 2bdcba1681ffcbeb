// Stand-in for Minecraft's Commands: the server's dispatcher and the running of one command line for a source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.slf4j.LoggerFactory;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            // No Forge CommandEvent is posted before executing, unlike Forge's Commands.
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int end = Math.min(e.getInput().length(), e.getCursor());
                // The context lacks Minecraft's click-to-suggest, underline and italic styling.
                MutableComponent context = Component.m_237113_(
                    (end > 10 ? "..." : "") + e.getInput().substring(Math.max(0, end - 10), end)).m_130940_(ChatFormatting.GRAY);
                if (end < e.getInput().length()) {
                    context = context.m_7220_(Component.m_237113_(e.getInput().substring(end)).m_130940_(ChatFormatting.RED));
                }
                source.m_81352_(context.m_7220_(Component.m_237113_("<--[HERE]").m_130940_(ChatFormatting.RED)));
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(Commands.class).error("Command exception: /{}", line, e);
            // Literal text stands for Minecraft's translatable failure key.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}

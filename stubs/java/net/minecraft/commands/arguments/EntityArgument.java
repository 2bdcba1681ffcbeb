// Stand-in for Minecraft's EntityArgument (single entity): a player name, UUID, @s, @p or @r, resolved on the source's server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(char kind, String name, UUID uuid) {
        public List<Entity> find(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            List<ServerPlayer> players = new ArrayList<>();
            for (ServerLevel level : levels(source)) {
                players.addAll(level.m_6907_());
                if (kind == 'u') {
                    level.m_8583_().forEach(entity -> {
                        if (entity.m_20148_().equals(uuid)) {
                            found.add(entity);
                        }
                    });
                }
            }
            // @p measures from the source entity, or the origin without one, while Minecraft uses
            // the source's own position.
            Vec3 origin = source.m_81373_() != null ? source.m_81373_().m_20182_() : Vec3.f_82478_;
            switch (kind) {
                case 's' -> {
                    if (source.m_81373_() != null) {
                        found.add(source.m_81373_());
                    }
                }
                case 'p' -> players.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82554_(origin)))
                    .ifPresent(found::add);
                case 'r' -> {
                    if (!players.isEmpty()) {
                        found.add(players.get(ThreadLocalRandom.current().nextInt(players.size())));
                    }
                }
                case 'n' -> players.stream().filter(p -> p.m_7755_().getString().equalsIgnoreCase(name)).findFirst()
                    .ifPresent(found::add);
                default -> { }
            }
            return found;
        }
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument();
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw CommandSyntaxException.of("No entity was found");
        }
        return found.get(0);
    }

    private static List<ServerLevel> levels(CommandSourceStack source) {
        List<ServerLevel> levels = new ArrayList<>();
        if (source.m_81377_() != null) {
            source.m_81377_().m_129785_().forEach(levels::add);
        } else if (source.m_81372_() != null) {
            levels.add(source.m_81372_());
        }
        return levels;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw CommandSyntaxException.at(reader, "Missing selector type");
            }
            char kind = reader.read();
            if (kind == 'e' || kind == 'a') {
                reader.setCursor(0);
                throw CommandSyntaxException.at(reader, "Only one entity is allowed, but the provided selector allows more than one");
            }
            if (kind != 's' && kind != 'p' && kind != 'r') {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown selector type '@" + kind + "'");
            }
            // Minecraft rejects selectors from sources below permission level 2; this stub never
            // checks.
            return new Selector(kind, null, null);
        }
        String text = reader.readUnquotedString();
        try {
            return new Selector('u', null, UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Invalid name or UUID");
            }
            return new Selector('n', text, null);
        }
    }
}
